/*
 * Stores one alignment value clamped to 0..255 as a non-inherited complex attribute. Its deep
 * clone is a plain field copy through Object.clone, which is enough because the only field is a
 * primitive.
 */
package com.belvovio.redaction.internal.document;

final class AlignmentComplexAttribute implements ComplexAttribute, Cloneable
{
	private int alignment;

	@Override
	public final boolean isInheritedComplexAttr()
	{
		return false;
	}

	@Override
	public final ComplexAttribute deepCloneComplexAttr()
	{
		return (ComplexAttribute)memberwiseClone();
	}

	@Override
	public final int hashCode()
	{
		return alignment;
	}

	final int getAlignment()
	{
		return this.alignment;
	}

	final void setAlignment(int value)
	{
		// For example, 300 becomes 255 and -4 becomes 0.
		this.alignment = value > 255 ? 255 : value < 0 ? 0 : value;
	}
	
	final boolean isAlignmentZero()
	{
		if (this.alignment == 0)
			return true;

		return false;
	}

	private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

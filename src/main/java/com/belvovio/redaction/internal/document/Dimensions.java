package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * Holds height, width and scale. A new instance has zero size and scale 1.
 */
final class Dimensions implements Cloneable
{
	private double height;
	private double width;
	private int scale;

	/**
	 Constructor for Dimensions. Sets the scale to 1.
	 */
	Dimensions()
	{
		this.scale = 1;
	}

	/**
	 Determines whether the specified object is equal to the current object.

	 @param obj The object to compare with the current object.
	 @return True if the specified object is equal to the current object; otherwise, false.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (!ObjectUtils.isSameClass(this, obj))
			return false;

		Dimensions other = (Dimensions) obj;

		// Objects of different runtime classes are never equal. Sizes are compared through
		// MathUtil.isEqual, and scale must match exactly.
		return other.scale == this.scale && MathUtil.isEqual(other.height, this.height)
			&& MathUtil.isEqual(other.width, this.width);
	}

	/**
	 Serves as a hash function for a particular type.

	 @return A hash code for the current object.
	 */
	@Override
	public final int hashCode()
	{
		int hashCode = 0;
		hashCode ^= BooleanHasher.hash(this.height);
		hashCode ^= BooleanHasher.hash(this.width);
		hashCode ^= this.scale;

		return hashCode;
	}

	/**
	 Creates a shallow copy of the current object.

	 @return A new object that is a copy of the current instance.
	 */
	final Dimensions copy()
	{
		// All fields are primitives, so the shallow copy shares nothing with the original.
		return (Dimensions) memberwiseClone();
	}

	/**
	 Height.
	 */
	final double getHeight()
	{
		return this.height;
	}

	final void setHeight(double value)
	{
		this.height = value;
	}

	/**
	 Width.
	 */
	final double getWidth()
	{
		return this.width;
	}

	final void setWidth(double value)
	{
		this.width = value;
	}

	/**
	 Scale.
	 */
	final int getScale()
	{
		return this.scale;
	}

	final void setScale(int value)
	{
		this.scale = value;
	}

	/**
	 * The class implements Cloneable, so clone succeeds. The checked exception is only wrapped to
	 * satisfy the compiler.
	 */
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

/*
 * Value key combining an integer font size with superscript and subscript flags; equals and
 * hashCode both use all three values.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

class StyleKey
{
	private int fontSize;
	private boolean superscript;
	private boolean subscript;

	StyleKey(int fontSize, boolean superscript, boolean subscript)
	{
		this.fontSize = fontSize;
		this.superscript = superscript;
		this.subscript = subscript;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		// The exact class is required, so an instance of a subclass never equals a StyleKey.
		if (obj.getClass() != StyleKey.class)
		{
			return false;
		}

		StyleKey that = (StyleKey)obj;
		return matches(that.fontSize, that.superscript, that.subscript);
	}

	/**
	 * True only when size and both flags are all equal; equals delegates here.
	 */
	final boolean matches(int fontSize, boolean superscript, boolean subscript)
	{
		if (this.fontSize == fontSize && this.superscript == superscript)
		{
			return this.subscript == subscript;
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		// Folds the size and both flags together with multiplier 397, so keys that are equal under
		// equals share a hash.
		int hashCode = fontSize;
		hashCode = hashCode * 397 ^ BooleanHasher.hash(superscript);
		hashCode = hashCode * 397 ^ BooleanHasher.hash(subscript);
		return hashCode;
	}

	final int getFontSize()
	{
		return this.fontSize;
	}

	final boolean getSuperscript()
	{
		return this.superscript;
	}

	final boolean getSubscript()
	{
		return this.subscript;
	}
}

package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 * The non negative size.
 */
public final class NonNegativeSize implements Copyable
{
	/**
	 * Both fields stay at zero or above, since the setters are the only writers.
	 */
	private int width;
	private int height;

	/**
	 * Initializes a new instance of the {@link NonNegativeSize} class.
	 *
	 * @param width The width.
	 * @param height The height.
	 */
	public NonNegativeSize(int width, int height)
	{
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Sets the width.
	 *
	 * @param value The width.
	 */
	public void setWidth(int value)
	{
		// Zero is allowed. The check runs before the assignment, so a rejected value leaves the
		// old one in place.
		if (value < 0)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		width = value;
	}

	/**
	 * Sets the height.
	 *
	 * @param value the height.
	 */
	public void setHeight(int value)
	{
		if (value < 0)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		height = value;
	}

	/**
     * @return Copy NonNegativeSize.
     */
	public NonNegativeSize copy()
	{
		// This goes through the constructor, so the copy checks both values again.
		return new NonNegativeSize(width, height);
	}


	@Override
	public final Object cloneObject() {
		return this.copy();
	}
}

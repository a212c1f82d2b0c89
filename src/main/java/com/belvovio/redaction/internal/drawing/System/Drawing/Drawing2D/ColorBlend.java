package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.net.ms.System.ArrayFactory;
import com.belvovio.redaction.internal.drawing.net.ms.System.OverflowException;
import com.belvovio.redaction.internal.drawing.net.ms.System.Drawing.Color2;

/**
 * Defines colors and their positions in a gradient.
 */
public final class ColorBlend
{
	private float[] positions;
	private Color2[] colors;

	public ColorBlend()
	{
		this.positions = new float[1];
		this.colors = ArrayFactory.createArray(Color2.class, 1);
	}

	/**
	 * A negative count is rejected with OverflowException, not NegativeArraySizeException. A count
	 * of zero yields empty arrays.
	 */
	public ColorBlend(int count)
	{
		if (count < 0)
		{
			throw new OverflowException("Arithmetic operation resulted in an overflow");
		}
		this.positions = new float[count];
		this.colors = ArrayFactory.createArray(Color2.class, count);
	}

	/**
	 * Gets an array of colors that represent the colors to use at corresponding positions along a gradient.
	 * @return An array of colors that represent the colors to use at corresponding positions along a gradient.
	 */
	public Color2[] getColors()
	{
		// This returns the stored array, not a copy.
		return this.colors;
	}

	/**
	 * Sets an array of colors that represent the colors to use at corresponding positions along a gradient.
	 * @param value An array of colors that represent the colors to use at corresponding positions along a gradient.
	 */
	public void setColors(Color2[] value)
	{
		// The array is stored as given, and its length is never checked against positions.
		this.colors = value;
	}

	/**
	 * Gets positions along a gradient line.
	 * @return An array of positions along a gradient line.
	 */
	public float[] getPositions()
	{
		return this.positions;
	}

	/**
	 * Sets positions along a gradient line.
	 * @param value An array of positions along a gradient line.
	 */
	public void setPositions(float[] value)
	{
		// The array is stored by reference and is not validated against colors.
		this.positions = value;
	}
}

package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

/**
 * Defines the positions and intensities for a blend.
 */
public final class Blend
{
	private float[] positions;
	private float[] factors;

	boolean modified = false;

	/**
	 * By default each array holds one entry.
	 */
	public Blend()
	{
		this.positions = new float[1];
		this.factors = new float[1];
	}

	public Blend(int nLength)
	{
		// A negative length throws NegativeArraySizeException.
		this.positions = new float[nLength];
		this.factors = new float[nLength];
	}

	/**
	 * Gets blend factors (often called intensities) for a custom blend.
	 * @return An array of blend factors to specify the blend percentages.
	 */
	public float[] getFactors()
	{
		// This returns the stored array itself, so edits by callers change the blend.
		return this.factors;
	}

	/**
	 * Gets the positions along a gradient line.
	 * @return An array of blend positions to specify the percentages of distance along the gradient line.
	 */
	public float[] getPositions()
	{
		return this.positions;
	}

    void setFactors(float[] values)
    {
        factors = values;
    }

    void setPositions(float[] values)
    {
        positions = values;
    }
}

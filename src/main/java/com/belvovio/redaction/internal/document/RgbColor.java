package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;

/// <summary>
/// Specifies RGB color value.
/// </summary>
final class RgbColor extends ColorChoice
{
	/// <summary>
	/// Gets value of the red component of the color.
	/// </summary>
	/// <remarks>Value should be in range from <c>0.0</c> to <c>1.0</c>.</remarks>
	private double privateRed;
		final double getRed()
	{
		return privateRed;
	}
		final void setRed(double value)
	{
		privateRed = value;
	}

	/// <summary>
	/// Gets value of the green component of the color.
	/// </summary>
	/// <remarks>Value should be in range from <c>0.0</c> to <c>1.0</c>.</remarks>
	private double privateGreen;
		final double getGreen()
	{
		return privateGreen;
	}
		final void setGreen(double value)
	{
		privateGreen = value;
	}

	/// <summary>
	/// Gets value of the blue component of the color.
	/// </summary>
	/// <remarks>Value should be in range from <c>0.0</c> to <c>1.0</c>.</remarks>
	private double privateBlue;
		final double getBlue()
	{
		return privateBlue;
	}
		final void setBlue(double value)
	{
		privateBlue = value;
	}

	RgbColor()
	{
	}

	@Override
	protected final ColorValue toColor(ThemeProvider provider)
	{
		// Each 0.0–1.0 component is scaled to 0–255 and rounded by MathUtil.roundToInt, so 0.5
		// gives 127.5 before rounding. Values outside the range are passed on without clamping.
		return new ColorValue(MathUtil.roundToInt(getRed() * 255), MathUtil.roundToInt(getGreen() * 255), MathUtil.roundToInt(getBlue() * 255));
	}

	/// <summary>
	/// Creates copy of the color choice.
	/// </summary>
	@Override
	public final ColorChoice copy()
	{
		RgbColor result = new RgbColor();
		result.setRed(getRed());
		result.setGreen(getGreen());
		result.setBlue(getBlue());
		// The base properties are copied onto the new instance after its own components are set.
		copyBaseProperties(result);
		return result;
	}

	@Override
		public final boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		// This cast assumes super.equals returns true only for an RgbColor. Any other type would
		// throw ClassCastException here.
		RgbColor val = (RgbColor)obj;
		return MathUtil.areEqual(val.getRed(), getRed()) && MathUtil.areEqual(val.getGreen(), getGreen()) && MathUtil.areEqual(val.getBlue(), getBlue());
	}

	@Override
		public final int hashCode()
	{
		int hash = super.hashCode();
		// The component hashes are combined with XOR, so swapping two equal-hashing components
		// leaves the hash unchanged.
		hash ^= BooleanHasher.hash(getRed());
		hash ^= BooleanHasher.hash(getGreen());
		hash ^= BooleanHasher.hash(getBlue());
		return hash;
	}

	/// <summary>
	/// Gets type of the color choice.
	/// </summary>
	@Override
	public final int getType()
	{
		// Type code 2 identifies this color choice to callers of getType.
		return 2;
	}
}

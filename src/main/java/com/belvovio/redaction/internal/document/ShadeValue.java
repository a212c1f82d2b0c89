/*
 * Shade color modifier holding a double factor: applying it multiplies the input by the factor and
 * clamps to 0..1, and writing it emits a property named shade.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;

final class ShadeValue extends DoubleValueBase
{
	ShadeValue()
	{
	}

	ShadeValue(double value)
	{
		super(value, false);
	}

	ShadeValue(double value, boolean unchangeable)
	{
		super(value, unchangeable);
	}

	@Override
	protected final double applyShade(double value, int transparentBits)
	{
		// E.g. input 0.8 with factor 0.5 gives 0.4; input 0.9 with factor 1.5 gives 1.35, clamped
		// to 1.
		return MathUtil.clamp(value * this.getValue(), (double)0, (double)1);
	}

	@Override
	public final int getObjectKind()
	{
		return 26;
	}

	@Override
	protected final CssValueModifier createCopy()
	{
		return new ShadeValue();
	}

	@Override
	public final void writeShade(String hex, ModifierWriter writer)
	{
		writeProperty("shade", hex, this.getValue(), writer);
	}
}

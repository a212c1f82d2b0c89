/*
 * Filter effect that writes its RoundedRect as a rounded rectangle through ShapeWriter and passes
 * fill colors through unchanged.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ShapeWriter;

final class RoundedRectFormat extends FilterEffectBase
{
	private RoundedRect roundedRect;

	public RoundedRectFormat(RoundedRect roundedRect, ThemeProvider themeProvider)
	{
		super(themeProvider);
		this.roundedRect = roundedRect;
	}

	@Override
	public final int getKind()
	{
		return 6;
	}

	@Override
	public final void writeRadius(ShapeWriter writer, int kind, ColorTransform transform)
	{
		// The kind and color transform are not consulted; only the radius goes through
		// MathUtil.scale, while arc width, arc height and offset are passed as stored.
		writer.writeRoundRect(MathUtil.scale(this.roundedRect.getRadius()), this.roundedRect.getArcWidth(), this.roundedRect.getArcHeight(), this.roundedRect.getOffset());
	}

	@Override
	public final ColorValue transformFill(ColorValue color, ColorTransform transform)
	{
		return color;
	}

}

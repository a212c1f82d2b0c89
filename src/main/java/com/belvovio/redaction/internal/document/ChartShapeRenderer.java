/*
 * Renders a chart shape into a drawing: very small sizes give an empty drawing; otherwise the
 * scope is scaled to the chart extent, a chart-specific theme is swapped in while the drawing is
 * created, and the previous provider and scope are restored afterwards.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class ChartShapeRenderer implements ShapeRenderer
{
	private ShapeBase shape;

	ChartShapeRenderer(ShapeBase shape)
	{
		this.shape = shape;
	}

	@Override
	public final com.belvovio.redaction.internal.chart.axis.internal.Drawable render(RenderContext context) throws Exception
	{	

		if (Float.intBitsToFloat((int)context.getSize()) < 0.05 || ChartNumbers.toPoints(context.getSize()) < 0.05)
		{
			return new com.belvovio.redaction.internal.chart.axis.internal.Drawing();
		}

		context.getScope().scaleSize(getChartSpace().getExtent());
		boolean hasCustomTheme = getChartSpace().getTheme() != null;
		
		ThemeProvider provider = context.getRenderState().getThemeProvider();
		if (hasCustomTheme)
		{
			Theme newTheme = copyThemeWithColors(provider, getChartSpace().getTheme());
			context.getRenderState().applyTheme(newTheme);
		}

		ChartConverterContext chartContext = new ChartConverterContext(getChartSpace(), context);
		com.belvovio.redaction.internal.chart.axis.internal.Drawable result = ChartDrawingFactory.create(shape, chartContext);

		// Restores the provider captured before the swap, so later shapes render with the document
		// theme.
		if (hasCustomTheme)
		{
			context.getRenderState().applyTheme(provider);
		}

		context.getScope().endScope();

		return result;
	}

	/**
	 * Returns the theme unchanged when its colors are complete; otherwise it fills a deep copy
	 * from the provider, so the chart's own theme object is not altered.
	 */
	private static Theme copyThemeWithColors(ThemeProvider provider, Theme theme)
	{
		Theme result = theme;
		if (!result.ensureColors().isComplete())
		{
			result = theme.deepCopy();
			for (int key : ThemeColors.schemeIndexes)
			{
				ColorChoice color = provider.getThemeColor(key);
				result.ensureColors().setColorAt(color, key);
			}
		}

		return result;
	}

	private ChartModel getChartSpace()
	{
		return ObjectUtils.read(shape.getStoryContainer(), ChartModel.class);
	}
}

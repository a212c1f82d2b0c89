/*
 * Styles one chart axis from the chart's style matrix: the axis title, the axis itself and any
 * major or minor gridlines each take one matrix entry. Each entry works in two parts. Its fill,
 * line and effect references are resolved against a theme into the shape properties. Its text and
 * number settings are copied onto each series label of the target. Scheme colors are resolved
 * through the chart's color scheme. When the chart reports itself disabled, the targets are
 * cleared instead of styled.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

final class ChartAxisStyler
{
	private ChartModel chart;

	ChartAxisStyler(ChartModel chart)
	{
		this.chart = chart;
	}

	/**
	 * A null axis is ignored. Otherwise the title is styled first, then the axis with a
	 * type-dependent entry, then each gridline that exists. Gridlines pass a null shape, so only
	 * their shape properties change.
	 */
	final void applyToAxis(ChartAxis axis)
	{
		if (axis == null)
		{
			return;
		}

		ChartStyleMatrix matrix = chart.getStyleMatrix();
		applyTitleStyle(axis);

		// For example, axis type 1 gives entry 22, type 2 gives entry 28, and any other type gives
		// entry 1.
		int styleIndex = ChartAxisStyler.getAxisStyleIndex(axis);
		applyFormatting(axis.getShapeProperties(), axis.getAxisData(), matrix.getStyleAt(styleIndex));

		if (axis.getMajorGridlines() != null)
		{
			applyFormatting(axis.getMajorGridlines().getShapeProperties(),
					null, matrix.getStyleAt(15));
		}
		if (axis.getMinorGridlines() != null)
		{
			applyFormatting(axis.getMinorGridlines().getShapeProperties(),
					null, matrix.getStyleAt(16));
		}
	}

	/**
	 * Touches only the shape's number and text formatting, with parent color index 0; no shape
	 * properties are set here.
	 */
	final void applyStyleIndex(ChartShape shape, int index)
	{
		applySeriesFormat(shape, chart.getStyleMatrix().getStyleAt(index), 0);
	}

	final void applyTitleStyle(ChartAxis axis)
	{
		AxisTitle title = axis.getTitleInfo();
		if (title != null)
		{
			applyFormatting(title.getShapeProperties(), title.getAxisData(),
					chart.getStyleMatrix().getStyleAt(0));
		}
	}

	private static int getAxisStyleIndex(ChartAxis axis)
	{
		int styleIndex;
		switch (axis.getType())
		{
		case 1:
			styleIndex = 22;
			break;
		case 2:
			styleIndex = 28;
			break;
		default:
			styleIndex = 1;
			break;
		}
		return styleIndex;
	}

	private void applyFormatting(ShapeProperties props, ChartShape shape, ChartFallback fallback)
	{
		applyFormatting(props, shape, fallback, 0);
	}

	/**
	 * If the chart is disabled, both targets are cleared and nothing else happens. Otherwise shape
	 * properties are styled first, then the series format.
	 */
	private void applyFormatting(ShapeProperties props, ChartShape shape, ChartFallback fallback, int parentIndex)
	{
		if (chart.isDisabled())
		{
			if (props != null)
			{
				props.clear();
			}
			if (shape != null)
			{
				shape.clear();
			}
			return;
		}

		applyFormatTo(props, fallback, parentIndex);
		applySeriesFormat(shape, fallback, parentIndex);
	}

	/**
	 * Each facet picks its source in the same order: the entry's theme reference if it has that
	 * facet, then a theme style by reference index, then a default or null.
	 */
	private void applyFormatTo(ShapeProperties props, ChartFallback fallback, int parentIndex)
	{
		if (props == null)
		{
			return;
		}

		ThemeStyleReference themeRef;
		// Reference indexes are 1-based, so index 3 reads theme fill style 2. An index of 0 or
		// less falls through to a new solid fill.
		if ((themeRef = fallback.getThemeRef()) != null && themeRef.getFill() != null)
		{
			props.setFill(themeRef.getFill().copy());
		}
		else if (fallback.getFillReference().getIndex() > 0)
		{
			props.setFill(getTheme().getFillStyle(fallback.getFillReference().getIndex() - 1));
		}
		else
		{
			props.setFill(new SolidFill());
		}

		// The fill color is applied whichever branch chose the fill; a null reference color leaves
		// the fill as chosen.
		applyTextFormat(props.getFill(), fallback.getFillReference().getColor(), parentIndex);

		if (themeRef != null && themeRef.getOutline() != null)
		{
			props.setOutline(themeRef.getOutline().copy());
		}
		else if (fallback.getLineReference().getIndex() > 0)
		{
			props.setOutline(getTheme().getLineStyle(fallback.getLineReference().getIndex() - 1));
		}
		else
		{
			props.setOutline(ChartAxisStyler.defaultOutline());
		}

		if (props.getOutline() != null && fallback.getLineReference().getColor() != null)
		{
			applyTextFormat(props.getOutline().getFill(),
					fallback.getLineReference().getColor(), parentIndex);
		}

		// The effect style is looked up once and reused below for the effect list, the gradient
		// and the pattern.
		EffectStyle effectStyle =
				fallback.getEffectReference().getIndex() > 0 ? getTheme().getEffectStyle(fallback.getEffectReference().getIndex() - 1) : null;

		if (themeRef != null && themeRef.getEffectList() != null)
		{
			props.setEffectList(themeRef.getEffectList().getItems());
		}
		else if (effectStyle != null)
		{
			props.setEffectList(effectStyle.getEffectList().getItems());
			// The flag is cleared only on a list taken from the theme effect style, not on one
			// from the theme reference.
			props.getEffectList().setFlag(false);
		}
		else
		{
			props.setEffectList(null);
		}

		// Each effect item gets its own copy of the resolved color, with the item's existing
		// transforms appended.
		if (props.getEffectList() != null && fallback.getEffectReference().getColor() != null)
		{
			ColorChoice baseColor = resolveColor(fallback.getEffectReference().getColor(), parentIndex);
			for (FormatBase item : props.getEffectList())
			{
				item.setColor(ChartAxisStyler.applyColorTransforms(baseColor.copy(), item.getColor()
						.getTransforms()));
			}
		}

		if (themeRef != null && themeRef.getGradientRef() != null)
		{
			props.setGradient(themeRef.getGradientRef().getGradient());
		}
		else if (effectStyle != null)
		{
			props.setGradient(effectStyle.getGradient());
		}
		else
		{
			props.setGradient((GradientFill)null);
		}

		if (themeRef != null && themeRef.getPatternRef() != null)
		{
			props.setPattern(themeRef.getPatternRef().getPattern());
		}
		else if (effectStyle != null)
		{
			props.setPattern(effectStyle.getPattern());
		}
		else
		{
			props.setPattern((PatternFill)null);
		}

		// There is no else branch, so extensions already on the properties stay unchanged when the
		// theme reference has none.
		if (themeRef != null && themeRef.getExtensions() != null)
		{
			props.setExtensions(CloneHelper.copyOf(themeRef.getExtensions()));
		}
	}

	/**
	 * Only colors of kind 3 are replaced. Each replacement starts from a fresh copy of the
	 * resolved base, so no two targets share one color object. A fill of type 1 is cast to a text
	 * body, and each of its runs is recolored the same way.
	 */
	private void applyTextFormat(Fill fill, ColorChoice color, int parentIndex)
	{
		if (fill == null || color == null)
		{
			return;
		}

		ColorChoice baseColor = resolveColor(color, parentIndex);
		if (fill.getForeground() != null && fill.getForeground().getKind() == 3)
		{
			fill.setForeground(ChartAxisStyler.applyColorTransforms(baseColor.copy(),
					fill.getForeground().getTransforms()));
		}
		if (fill.getBackground() != null && fill.getBackground().getKind() == 3)
		{
			fill.setBackground(ChartAxisStyler.applyColorTransforms(baseColor.copy(),
					fill.getBackground().getTransforms()));
		}
		if (fill.getFillType() == 1)
		{
			for (TextRun2 text : ((TextBody)fill).getRuns())
			{
				if (text.getColor().getKind() == 3)
				{
					text.setColor(ChartAxisStyler.applyColorTransforms(baseColor.copy(), text.getColor()
							.getTransforms()));
				}
			}
		}
	}

	// Scheme colors are looked up in the chart's color scheme; other colors are used as they are.
	private ColorChoice resolveColor(ColorChoice color, int parentIndex)
	{
		// A color of kind 7 is treated as a scheme color. An auto one uses the caller's parent
		// index instead of its own. For example, auto with parent index 0 reads scheme color 0.
		if (color.getKind() != 7)
		{
			return color;
		}

		int index = ((SchemeColor)color).isAuto() ? parentIndex : ((SchemeColor)color).getSchemeIndex();
		return chart.getColorScheme().getSchemeColor(index);
	}

	/**
	 * The result keeps the base's own transforms first, then the value of each given transform in
	 * iteration order.
	 */
	private static ColorChoice applyColorTransforms(ColorChoice baseColor, Iterable<ColorTransform> transforms)
	{
		ColorChoice result = baseColor.copy();
		for (ColorTransform transform : transforms)
		{
			ListUtil.add(result.getTransforms(), transform.getValue());
		}
		return result;
	}

	private static LineFormat defaultOutline()
	{
		LineFormat line;
		(line = new LineFormat()).setFill(new SolidFill());
		return line;
	}

	/**
	 * The number format is set to null when the entry has no data format. Text properties are
	 * copied before changes, so the entry's own object is not modified. The default series and
	 * every listed series each receive a separate copy.
	 */
	private void applySeriesFormat(ChartShape shape, ChartFallback fallback, int parentIndex)
	{
		if (shape == null)
		{
			return;
		}

		shape.setNumberFormat(fallback.getDataFormat() != null ? fallback.getDataFormat().getFormatCode() : null);

		SeriesFormat seriesFormat = fallback.getSeriesFormat();
		TextProperties props;

		int fontIndex = seriesFormat.getFontIndex();
		// A color lookup is built only when the series format has a color; otherwise property 19
		// is set to null.
		ColorLookup paintCache = seriesFormat.getColor() != null ? new ColorLookup(resolveColor(seriesFormat.getColor(), parentIndex)) : null;
		if ((props = fallback.getTextProperties()) != null)
		{
			props = props.copy();
			ChartAxisStyler.applyFontTheme(props, fontIndex);
			props.setProperty(19, paintCache);
			ChartAxisStyler.fillMissingDefaults(props);
		}
		ChartAxisStyler.applyLayout(shape.getDefaultSeries(), props);

		for (ChartSeries series : shape.getSeriesList())
		{
			ChartAxisStyler.applyLayout(series, props);
		}
	}

	/**
	 * Null properties clear the label text properties. The override flag is only ever set here,
	 * for non-empty properties, and never cleared.
	 */
	private static void applyLayout(ChartSeries series, TextProperties props)
	{
		series.getLabelProperties().setTextProperties((props != null) ? props.copy() : null);
		if (props != null && !props.isEmpty())
		{
			series.getLabelProperties().setOverride(true);
		}
	}

	/**
	 * For each index in tableOrder that is not yet set, the value returned by getProperty is
	 * written back, so that entry becomes explicitly set.
	 */
	private static void fillMissingDefaults(TextProperties props)
	{
		for (int i : ChartAxisStyler.tableOrder)
		{
			if (!props.isSet(i))
			{
				props.setProperty(i, props.getProperty(i));
			}
		}
	}

	/**
	 * Font index 1 and 0 each select a set of three font references. Any other value sets those
	 * three properties to null.
	 */
	private static void applyFontTheme(TextProperties props, int fontStyle)
	{
		switch (fontStyle)
		{
		case 1:
			props.setProperty(22, new FontReference("+mn-lt"));
			props.setProperty(23, new FontReference("+mn-ea"));
			props.setProperty(25, new FontReference("+mn-cs"));
			break;
		case 0:
			props.setProperty(22, new FontReference("+mj-lt"));
			props.setProperty(23, new FontReference("+mj-ea"));
			props.setProperty(25, new FontReference("+mj-cs"));
			break;
		default:
			props.setProperty(22, null);
			props.setProperty(23, null);
			props.setProperty(25, null);
			break;
		}
	}

	/**
	 * The chart's theme override wins when present. Otherwise the theme comes from the context's
	 * document, which must be a Document or the cast fails.
	 */
	private ThemeProvider getTheme()
	{
		if (chart.getThemeOverride() != null)
		{
			return chart.getThemeOverride();
		}

		return ((Document)chart.getContext().getDocument()).getTheme();
	}

	//region Static Members

	private static int[] tableOrder =
		{
			17,
			1,
			7,
			18,
			16,
			8,
			2
		};

    private static int[] indexOrder =
            {
                    3,
                    8,
                    10,
                    11,
                    9,
                    1,
                    7,
                    4,
                    2
            };

	//endregion
}

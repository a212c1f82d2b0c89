/*
 * Models a chart legend: its entry collection, layout, overlay and visibility flags, position, and
 * shape and text properties created when first asked for. Its chart container supplies the theme.
 * Position is kept as two values, positionCode and positionDetail; applyPosition derives them from
 * one position number and getPosition maps them back. copyFor builds a copy bound to another
 * chart, with its own layout, properties, entries and extensions.
 */
package com.belvovio.redaction.internal.document;

public class ChartLegend implements ChartContainer, ChartLegendElement, Cloneable
{
	private com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> extensions;
	private ChartLayout2 layout;
	private boolean overlay;
	private ShapeProperties shapeProperties;
	private ChartShape textProperties;
	private ChartLegendEntryCollection legendEntries;
	private boolean visible;
	/**
	 * The defaults, code 2 and detail 1, make getPosition report 3 once the legend is visible.
	 */
	private int positionCode = 2;
	private int positionDetail = 1;
	private Font font;
	private ChartContainer2 chart;

	/**
	 * Leaves chart and legendEntries null; addEntry, getEntry and copyFor use legendEntries, and
	 * getThemeProvider uses chart.
	 */
	ChartLegend()
	{
	}

	ChartLegend(ChartContainer2 chart)
	{
		this.chart = chart;
		legendEntries = new ChartLegendEntryCollection(chart);
	}

	final void addEntry(ChartLegendEntry entry)
	{
		legendEntries.add(entry);
	}

	final ChartLegendEntry getEntry(int index)
	{
		return legendEntries.get(index);
	}

	/**
	 * After the shallow copy the chart is rebound, the entries are deep-cloned against the new
	 * chart, and the font is dropped.
	 */
	final ChartLegend copyFor(ChartContainer2 chart)
	{
		ChartLegend legend;
		legend = (ChartLegend)memberwiseClone();
		legend.chart = chart;
		if (layout != null)
			legend.layout = layout.deepClone();
		if (shapeProperties != null)
			legend.shapeProperties = shapeProperties.deepClone();
		if (textProperties != null)
			legend.textProperties = textProperties.deepClone();
		legend.legendEntries = legendEntries.deepClone(chart);
		if (extensions != null)
			legend.extensions = CloneHelper.cloneExtensions(extensions);
		legend.font = null;
		return legend;
	}

	/**
	 * Mapping: 1→code 3, 2→0, 3→2, 4 and 5→1, with detail 2 only for 5. For example,
	 * applyPosition(5) sets visible, code 1 and detail 2, and getPosition returns 5. Values
	 * outside 1–5 still set visible and detail but keep the old code.
	 */
	final void applyPosition(int position)
	{
		visible = position != 0;
		positionDetail = position == 5 ? 2 : 1;
		switch (position)
		{
			case 1:
				positionCode = 3;
				break;
			case 2:
				positionCode = 0;
				break;
			case 3:
				positionCode = 2;
				break;
			case 4:
			case 5:
				positionCode = 1;
				break;
			default:
				break;
		}
	}

	public ChartLegendEntryCollection getLegendEntries()
	{
		return legendEntries;
	}

	/**
	 * Reverses applyPosition; a hidden legend reports 0, and an unknown code reports 3.
	 */
	public int getPosition()
	{
		if (!visible)
			return 0;
		switch (positionCode)
		{
			case 0:
				return 2;
			case 1:
				if (positionDetail == 2)
					return 5;
				return 4;
			case 2:
				return 3;
			case 3:
				return 1;
			default:
				return 3;
		}
	}

	final int getPositionCode()
	{
		return positionCode;
	}

	final void setPositionCode(int value)
	{
		positionCode = value;
	}

	final int getPositionDetail()
	{
		return positionDetail;
	}

	final void setPositionDetail(int value)
	{
		positionDetail = value;
	}

	public boolean getOverlay()
	{
		return overlay;
	}

	public void setOverlay(boolean value)
	{
		overlay = value;
	}

	final ChartLayout2 getLayout()
	{
		return layout;
	}

	final void setLayout(ChartLayout2 value)
	{
		layout = value;
	}

	final ShapeProperties ensureShapeProperties()
	{
		if (shapeProperties == null)
			shapeProperties = new ShapeProperties();
		return shapeProperties;
	}

	final ChartShape ensureTextProperties()
	{
		if (textProperties == null)
			textProperties = new ChartShape();
		return textProperties;
	}

	final boolean isVisible()
	{
		return visible;
	}

	// The argument is ignored; the legend becomes visible.
	final void isVisible(boolean value)
	{
		visible = true;
	}

	@Override
	@Deprecated()
	public com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> getExtensions()
	{
		return extensions;
	}

	@Override
	@Deprecated() public void setExtensions(com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> value)
	{
		extensions = value;
	}

	/**
	 * Does nothing; fill writes from ChartFormat rely on getFill creating the shape properties
	 * through ensureShapeProperties.
	 */
	@Override
	@Deprecated() public void materializeSpPr()
	{
	}

	@Override
	@Deprecated()
	public boolean isFillSupported()
	{
		return true;
	}

	@Override
	@Deprecated()
	public Fill getFill()
	{
		return ensureShapeProperties().getFill();
	}

	@Override
	@Deprecated() public void setFill(Fill value)
	{
		ensureShapeProperties().setFill(value);
	}

	@Override
	@Deprecated() public LineFormat getOutline()
	{
		return ensureShapeProperties().getOutline();
	}

	@Override
	@Deprecated() public int getShapeType()
	{
		return 0;
	}

	@Override
	@Deprecated()
	public ThemeProvider getThemeProvider()
	{
		// Needs a chart; a legend built with the no-argument constructor throws
		// NullPointerException here.
		return chart.getDocument().getThemeProvider();
	}

	protected Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}

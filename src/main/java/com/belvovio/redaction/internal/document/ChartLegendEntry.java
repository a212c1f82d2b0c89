/*
 * Holds per-entry legend settings: a hidden flag, an index, its own text properties and
 * extensions, and a reference to the chart. Collection-level text properties are taken from the
 * chart's legend. copy gives a clone its own text properties and extensions and drops the font,
 * but keeps the same chart until setChart rebinds it.
 */
package com.belvovio.redaction.internal.document;

public class ChartLegendEntry implements ChartLegendElement, ChartItem, Cloneable
{
	private boolean hidden;
	/**
	 * Stored as given; nothing here checks it against the size of the legend's entries.
	 */
	private int index;
	private ChartShape textProperties;
	private Font font;
	private com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> extensions;
	private ChartContainer2 chart;

	ChartLegendEntry()
	{
	}

	/**
	 * The clone still refers to the same chart; setChart is needed to bind it elsewhere.
	 */
	final ChartLegendEntry copy()
	{
		ChartLegendEntry result;
		result = (ChartLegendEntry)memberwiseClone();
		if (textProperties != null)
			result.textProperties = textProperties.deepClone();
		if (extensions != null)
			result.extensions = CloneHelper.cloneExtensions(extensions);
		result.font = null;
		return result;
	}

	final void setChart(ChartContainer2 value)
	{
		chart = value;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void isHidden(boolean value)
	{
		hidden = value;
	}

	final int getIndex()
	{
		return index;
	}

	final void setIndex(int value)
	{
		index = value;
	}

	final ChartShape ensureTextProperties()
	{
		if (textProperties == null)
			textProperties = new ChartShape();
		return textProperties;
	}

	/**
	 * Returns false only for an entry that is not hidden, whose text properties are missing or
	 * empty, and that has no extensions. Any one of a hidden flag, non-empty text properties or at
	 * least one extension makes it true.
	 */
	final boolean hasContent()
	{
		if (!isHidden() && (textProperties == null || textProperties.isEmpty()) && (extensions == null || extensions.getCount() <= 0))
			return false;
		return true;
	}

	@Override
	@Deprecated() public com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> getExtensions()
	{
		return extensions;
	}

	@Override
	@Deprecated() public void setExtensions(com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> value)
	{
		extensions = value;
	}

	@Override
	@Deprecated() public String generateItemText()
	{
		return null;
	}

	@Override
	@Deprecated() public Object fetchSpecialDefaultRunPropertyValue(int key)
	{
		return null;
	}

	@Override
	@Deprecated() public Object getRelativePropertyValue(int key, Object value)
	{
		return value;
	}

	@Override
	@Deprecated() public ObjectValue getItemTx()
	{
		return null;
	}

	@Override
	@Deprecated() public ChartShape getItemTxPr()
	{
		return ensureTextProperties();
	}

	@Override
	@Deprecated() public void setItemTxPr(ChartShape value)
	{
		textProperties = value;
	}

	@Override
	@Deprecated() public ShapeProperties getItemSpPr()
	{
		// Legend entries have no shape properties of their own, so this is always null.
		return null;
	}

	@Override
	@Deprecated() public ChartShape getCollectionTxPr()
	{
		// Goes through the chart's legend, creating its text properties if needed; fails with
		// NullPointerException if setChart was never called.
		return chart.getLegend().ensureTextProperties();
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

/*
 * Holds a chart data table's display flags (shown, legend keys, horizontal, vertical and outline
 * borders) and its shape and text properties, which are created only when first asked for. The
 * fill, outline and text accessors from the container and item interfaces all work on those two
 * property objects. The theme is reached through the plot-area collection passed to the
 * constructor. deepClone gives a copy its own property objects but leaves it pointing at the same
 * plot-area collection.
 */
package com.belvovio.redaction.internal.document;

public class ChartDataTable implements ChartContainer, ChartItem, Cloneable
{
    /**
     * Starts false, and setShow only ever sets it to true, so nothing in this class hides a shown
     * table again.
     */
    private boolean isShown;
    /**
     * Legend keys and all three border flags start as true, so a new table draws every border
     * unless told otherwise.
     */
    private boolean hasLegendKeys = true;
    private boolean hasHorizontalBorder = true;
    private boolean hasVerticalBorder = true;
    private boolean hasOutlineBorder = true;
    private ShapeProperties shapeProperties;
    private ChartShape textProperties;
    private Font font;
    private DataLabels dataLabels;
    private ChartFormat chartFormat;
    /**
     * Only getThemeProvider reads this; a clone shares it, so setPlotArea is how a copy is pointed
     * at another collection.
     */
    private AxisCollection plotArea;

    ChartDataTable(AxisCollection plotArea)
    {
        this.plotArea = plotArea;
    }

    /**
     * The shallow copy from memberwiseClone is given separate ShapeProperties and ChartShape
     * copies, so fill or text edits on the clone do not reach the original.
     */
    final ChartDataTable deepClone()
    {
        ChartDataTable table = (ChartDataTable) memberwiseClone();
        if (shapeProperties != null)
            table.shapeProperties = shapeProperties.deepClone();
        if (textProperties != null)
            table.textProperties = textProperties.deepClone();
        // Data labels, font and format are reset to null rather than shared with the original.
        table.dataLabels = null;
        table.font = null;
        table.chartFormat = null;
        return table;
    }

    final void setPlotArea(AxisCollection plotArea)
    {
        this.plotArea = plotArea;
    }

    // The argument is ignored; once set, the table is always shown.
    final void setShow(boolean value)
    {
        isShown = true;
    }

    public boolean getShow()
    {
        return isShown;
    }

    public boolean hasLegendKeys()
    {
        return hasLegendKeys;
    }

    public void hasLegendKeys(boolean value)
    {
        hasLegendKeys = value;
    }

    public boolean hasHorizontalBorder()
    {
        return hasHorizontalBorder;
    }

    public void hasHorizontalBorder(boolean value)
    {
        hasHorizontalBorder = value;
    }

    public boolean hasVerticalBorder()
    {
        return hasVerticalBorder;
    }

    public void hasVerticalBorder(boolean value)
    {
        hasVerticalBorder = value;
    }

    public boolean hasOutlineBorder()
    {
        return hasOutlineBorder;
    }

    public void hasOutlineBorder(boolean value)
    {
        hasOutlineBorder = value;
    }

    /**
     * Created on the first call and reused afterwards, so getFill, setFill, getOutline and
     * getItemSpPr all act on one instance.
     */
    final ShapeProperties ensureShapeProperties()
    {
        if (shapeProperties == null)
            shapeProperties = new ShapeProperties();
        return shapeProperties;
    }

    /**
     * setItemTxPr can replace this field, even with null; the next call then creates a fresh,
     * empty ChartShape.
     */
    final ChartShape ensureTextProperties()
    {
        if (textProperties == null)
            textProperties = new ChartShape();
        return textProperties;
    }

    @Override
    @Deprecated
    public int getShapeType()
    {
        return 0;
    }

    @Override
    @Deprecated
    public boolean isFillSupported()
    {
        return true;
    }

    @Override
    @Deprecated
    public Fill getFill()
    {
        return ensureShapeProperties().getFill();
    }

    @Override
    @Deprecated
    public void setFill(Fill value)
    {
        ensureShapeProperties().setFill(value);
    }

    @Override
    @Deprecated
    public LineFormat getOutline()
    {
        return ensureShapeProperties().getOutline();
    }

    /**
     * The class implements Cloneable, so clone() should not throw here; the checked exception is
     * rethrown unchecked as IllegalStateException.
     */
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

    @Override
    @Deprecated
    public String generateItemText()
    {
        return null;
    }

    @Override
    @Deprecated
    public Object fetchSpecialDefaultRunPropertyValue(int key)
    {
        return null;
    }

    /**
     * The value is passed back unchanged, so no relative adjustment applies to a data table.
     */
    @Override
    @Deprecated
    public Object getRelativePropertyValue(int key, Object value)
    {
        return value;
    }

    @Override
    @Deprecated
    public ThemeProvider getThemeProvider()
    {
        // Walks from plotArea to its chart and then to the document; a null plotArea throws
        // NullPointerException here.
        return plotArea.getChart().getDocument().getThemeProvider();
    }

    @Override
    @Deprecated
    public ObjectValue getItemTx()
    {
        return null;
    }

    @Override
    @Deprecated
    public ChartShape getItemTxPr()
    {
        return ensureTextProperties();
    }

    @Override
    @Deprecated
    public void setItemTxPr(ChartShape value)
    {
        textProperties = value;
    }

    @Override
    @Deprecated
    public ShapeProperties getItemSpPr()
    {
        return ensureShapeProperties();
    }

    @Override
    @Deprecated
    public ChartShape getCollectionTxPr()
    {
        return null;
    }

    /**
     * Nothing to do, because the shape properties are created on demand by ensureShapeProperties.
     */
    @Override
    @Deprecated
    public void materializeSpPr()
    {
    }
}

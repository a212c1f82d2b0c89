package com.belvovio.redaction.internal.document;

/// <summary>
/// Provides access to the collection of text columns in a section for manipulation.
/// </summary>
public class TextColumnCollection
{
    /**
     * Every read and write goes through the parent section of this page setup. The collection
     * keeps no column state of its own.
     */
    private PageSetup pageSetup;

    // This instance is held by PageSetup.
    /*internal*/
    TextColumnCollection(PageSetup pageSetup)
    {
        this.pageSetup = pageSetup;
    }

    /// <summary>
    /// Specifies the number of text columns in the section. Valid values are 1 to 45 inclusive.
    /// </summary>
    public void setCount(int newCount)
    {
        // Only 1 to 45 columns are accepted. Zero or negative counts throw before anything is
        // written.
        if (newCount <= 0 || newCount > 45)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: newCount");

        // Routed through setSectionAttr2 so the column list is resized together with the count.
        setSectionAttr2(2350, newCount);
    }

    /// <summary>
    /// Indicates if the text columns in the section are evenly spaced.
    /// </summary>
    /// <returns>True when the columns are evenly spaced.</returns>
    public boolean getEvenlySpaced()
    {
        Boolean value = (Boolean) getSectionAttr(2360);
        return value;
    }

    /// <summary>
    /// Indicates if the text columns in the section are evenly spaced.
    /// </summary>
    /// <param name="value">If true then the columns are evenly spaced.</param>
    public void setEvenlySpaced(boolean value)
    {
        setSectionAttr2(2360, value);
    }

    /// <summary>
    /// Specifies the spacing between columns in points.
    /// </summary>
    /// <returns>The spacing between columns in points.</returns>
    public double getSpacing()
    {
        // The spacing attribute is stored in twips. For example, 720 / 20.0 = 36.0 points.
        int value = (Integer) getSectionAttr(2370);
        return value / 20.0;
    }

    /// <summary>
    /// Specifies the spacing between columns in points.
    /// </summary>
    /// <param name="value">The spacing between columns in points.</param>
    public void setSpacing(double value)
    {
        setSectionAttr2(2370, com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.pointsToTwips(value));
    }

    /// <summary>
    /// Specifies the uniform width of each text column in the section in points.
    /// </summary>
    /// <remarks>
    /// This attribute is calculated by subtracting the spacing between the columns from the text flow extent
    /// and dividing the result by <see cref="Count"/>.
    /// </remarks>
    /// <returns>The width in points.</returns>
    public double getWidth()
    {
        // This works only when the columns are evenly distributed.

        double pageTextArea = pageSetup.getTextFlowExtent() - getSpacing() * (getCount() - 1);
        // For example, a 468 pt extent with 36 pt spacing and 2 columns gives (468 - 36) / 2 = 216
        // pt per column.
        return pageTextArea / (double)getCount();
    }

    /// <summary>
    /// Indicates whether a vertical line is drawn between the text columns in the section.
    /// </summary>
    /// <param name="value">True when a vertical line is drawn between the text columns in the section.</param>
    public void setLineBetween(boolean value)
    {
        // Written straight to the section, bypassing setSectionAttr2, because it does not affect
        // the column list.
        pageSetup.getParentSection().setSectionAttr(2060, value);
    }

    /// <summary>
    /// Returns the number of text columns in the section.
    /// </summary>
    public int getCount()
    {
        return getColumnsCount();
    }

    /// <summary>
    /// Returns the <see cref="TextColumn"/> object at the specified index.
    /// </summary>
    public TextColumn get(int index)
    {
        // May create and store the column list on first access. An index outside the current count
        // is rejected by the list.
        return getColumnList().get(index);
    }

    private Object getSectionAttr(int attrKey)
    {
        return pageSetup.getParentSection().fetchSectionAttr(attrKey);
    }

    private int getColumnsCount()
    {
        return (Integer) getSectionAttr(2350);
    }

    private void setColumnsCount(int newColCount)
    {
        pageSetup.getParentSection().setSectionAttr(2350, newColCount);
    }

    private TextColumnCollection2 getColumnList()
    {
        // Reads the direct attribute, not fetchSectionAttr, so a list is only used if this section
        // holds one itself.
        TextColumnCollection2 cols = (TextColumnCollection2)pageSetup.getParentSection().getDirectSectionAttr(2380);
        if (cols == null)
        {
            // The new list is sized to the current count and stored on the section, so later calls
            // return the same instance.
            cols = new TextColumnCollection2();
            cols.setCount(getColumnsCount());
            pageSetup.getParentSection().setSectionAttr(2380, cols);
        }
        return cols;
    }

    private void setSectionAttr2(int attrKey, Object value)
    {
        // Changing the column count also resizes the column list.
        if (attrKey == 2350)
        {
            // The count attribute is written before the list is fetched. A list created lazily
            // here therefore already has the new size.
            int colsCount = (Integer) value;
            setColumnsCount(colsCount);
            getColumnList().setCount(colsCount);
        }
        else
            pageSetup.getParentSection().setSectionAttr(attrKey, value);
    }
}

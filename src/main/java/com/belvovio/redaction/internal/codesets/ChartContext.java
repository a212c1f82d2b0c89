/*
 * Builds the layout state for one chart element and hands it to renderers, axes and the legend.
 * The constructor wraps each visible series in a ChartModel and splits them into primary and
 * secondary lists. It then creates renderers, axis layouts, 3D paints and the legend, turns the
 * category handlers into trees and flat leaf lists, pads and scales the axes, and finally tunes
 * the axis types. If no series is visible it stops right after collecting them, leaving all of
 * that null. The remaining methods read this shared state for view angles, bounds, rectangle
 * clamping and frame drawing, and initRenderer3D must run before renderContent or getRenderer3D.
 */
package com.belvovio.redaction.internal.codesets;

import java.util.Iterator;

import com.belvovio.redaction.internal.codesets.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.codesets.exceptions.InvalidRotationException;

/**
 * ChartModel, the series renderers, AxisLayout2 and LegendLayout are given this instance while the
 * constructor is still running, so at that moment only the fields set before their call are filled
 * in.
 */
class ChartContext
{
    /**
     * Each renderer is created only when the chart has that kind of series or its type is
     * three-dimensional; otherwise, and whenever the constructor returns early, its getter returns
     * null.
     */
    private LineSeriesRenderer lineRenderer;
    private AreaSeriesRenderer areaRenderer;
    private BubbleSeriesRenderer bubbleRenderer;
    
    private ChartElement chartElement;
    /**
     * primaryAxis and secondaryAxis come only from the primary points' axis kind, except for kind
     * 8 (see addAxes); categoryAxis and valueAxis hold whatever the last addAxes call that sets
     * them assigned, and gridAxis is built from the depth axis with index 4.
     */
    private AxisLayout2 primaryAxis;
    private AxisLayout2 categoryAxis;
    private AxisLayout2 secondaryAxis;
    private AxisLayout2 valueAxis;
    private AxisLayout2 gridAxis;
    
    /**
     * allPoints keeps every non-hidden series in group-then-series order; primaryPoints and
     * secondaryPoints split the same ChartModel objects by isSecondary, so each point sits in
     * allPoints and in exactly one of the other two.
     */
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> allPoints;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> primaryPoints;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> secondaryPoints;
    
    /**
     * Null until initRenderer3D runs.
     */
    private Renderer3D renderer3D;
    final boolean isVisible()
    {
        return visible;
    }
    final void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    private boolean visible = true;
    /**
     * Assigned once in the constructor, after the three category lists exist but before they are
     * filled; it stays null when no series is visible.
     */
    public LegendLayout legendLayout;
    
    /**
     * After construction primaryCategories and secondaryCategories hold flat lists of leaf
     * CategoryItems, not the trees built from the handlers; when the data is not calculated, both
     * lists contain the same item objects even though they are separate lists.
     */
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> primaryCategories;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> secondaryCategories;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> tertiaryCategories;
   
    /**
     * Each array has one list per non-leaf tree level, outermost first, taken from the category
     * trees before they are flattened; it is null when that tree has one level or none.
     */
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] categoryLevels;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] seriesLevels;
    
    private boolean reversed;
    private float barWidth;
    
    private ChartOptions dataOptions;
    private AxisOptions axisOptions;
    
    private FillPaint backgroundPaint;
    private FillPaint borderPaint;
    private FillPaint shadowPaint;
    private FillPaint highlightPaint;
    
    private float depth;
    
    /**
     * Options are stored before the series loop because each ChartModel receives this context
     * during its own construction; chartElement must supply data, axes and a legend, since each is
     * dereferenced directly.
     */
    ChartContext(ChartElement chartElement, ChartOptions options, AxisOptions axisOptions)
    {
        allPoints = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel>();
        primaryPoints = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel>();
        secondaryPoints = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel>();
        
        this.chartElement = chartElement;
        setDataOptions(options);
        setAxisOptions(axisOptions);
        
        // collect group/series
        Iterator groupIterator = getChartElement().getData().getStyle().iterator();
        try
        {
            while (groupIterator.hasNext())
            {
                SeriesGroup group = (SeriesGroup)groupIterator.next();
                Iterator seriesIterator = group.getSeries().iterator();
                try
                {
                    while (seriesIterator.hasNext())
                    {
                        SeriesDefaults series = (SeriesDefaults)seriesIterator.next();
                        // Hidden series get no ChartModel, so they count toward no point list,
                        // axis kind or category padding below.
                        if (series.isHidden())
                        {
                            continue;
                        }
                    
                        ChartModel point = new ChartModel(series, this);
                        allPoints.addItem(point);
                    
                        // Points not on the secondary plot go to the primary list; the first point
                        // of each list later decides that list's axis kind in addAxes.
                        if (!point.getPlotInfo().isSecondary())
                        {
                            primaryPoints.addItem(point);
                        }
                        else
                        {
                            secondaryPoints.addItem(point);
                        }
                    }
                }
                finally
                {
                    // The iterator is disposed only when it implements IDisposable, and this runs
                    // even when a ChartModel constructor throws; the same pattern closes every
                    // iterator loop in this class.
                    if (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.canCast(seriesIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
                    {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)seriesIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.canCast(groupIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
            {
                ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)groupIterator).dispose();
            }
        }
    
        // With no visible series the constructor ends here, so renderers, axes, gridAxis, paints,
        // legend, categories and level arrays all stay null, and no scaling or axis adjustment
        // happens.
        if (primaryPoints.size() == 0 &&
            secondaryPoints.size() == 0)
        {
            return;
        }
    
        // A three-dimensional chart type creates all three renderers, even when it has no series
        // of that kind.
        if (this.chartElement.hasLineSeries() ||
            AxisTypeConverter.isThreeDimensional(this.chartElement.getType()))
        {
            lineRenderer = new LineSeriesRenderer((LineSeriesFormat)this.chartElement.getLineSeriesFormat(), this);
        }
        if (this.chartElement.hasAreaSeries() ||
            AxisTypeConverter.isThreeDimensional(this.chartElement.getType()))
        {
            areaRenderer = new AreaSeriesRenderer((AreaSeriesFormat)this.chartElement.getAreaSeriesFormat(), this);
        }
        if (this.chartElement.hasBubbleSeries() ||
            AxisTypeConverter.isThreeDimensional(this.chartElement.getType()))
        {
            bubbleRenderer = new BubbleSeriesRenderer((BubbleSeriesFormat)this.chartElement.getBubbleSeriesFormat(), this, true);
        }
    
        // layout axes
        addAxes(chartElement, primaryPoints, false);
        // This call runs after the primary one. It leaves primaryAxis and secondaryAxis alone,
        // except in kind 8, but overwrites categoryAxis and valueAxis whenever its kind sets them,
        // so for those two axes the secondary points' kind wins.
        addAxes(chartElement, secondaryPoints, true);
    
        // Built from the depth axis for every chart that has a visible series, whether flat or
        // not.
        gridAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getDepthAxis(), this, 4);
    
        // The four paints exist only for three-dimensional types; for other types the paint
        // getters return null.
        if (AxisTypeConverter.isThreeDimensional(getChartElement().getType()))
        {
            setShadowPaint(new FillPaint(this, null));
            setHighlightPaint(new HighlightPaint(this, this.chartElement.getHighlightFormat()));
            setBackgroundPaint(new BackgroundPaint(this, this.chartElement.getBackgroundFormat()));
            setBorderPaint(new BorderPaint(this, this.chartElement.getBorderFormat()));
        }
    
        // build categories
        setPrimaryCategories(new com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>());
        // Together with the primary list set just above, fresh empty lists are in place before
        // LegendLayout is constructed and before buildCategories appends to the primary one.
        setSecondaryCategories(new com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>());
        setTertiaryCategories(new com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>());
        
        // Set up legend layout
        legendLayout = new LegendLayout((LegendFormat)getChartElement().getLegend().getFormat(),
            this,
            getChartElement().getLegend());
        
        buildCategories(this.chartElement.getData().getHandler(), getPrimaryCategories(), getChartElement());
    
        // Without calculated data, the secondary field points at the same list object as the
        // primary, so both level arrays below come from one tree; with calculated data, a second
        // tree is built from the calculated handler.
        if (!this.chartElement.getData().isCalculated())
        {
            setSecondaryCategories(getPrimaryCategories());
        }
        else
        {
            buildCategories(this.chartElement.getData().getCalculatedHandler(), getSecondaryCategories(),
                getChartElement());
        }
    
        // The level arrays must be taken before the next two lines replace the tree roots with
        // leaf lists, because after that the outer levels can no longer be reached from these
        // fields.
        setCategoryLevels(buildLevelGroups(getPrimaryCategories()));
        setSeriesLevels(buildLevelGroups(getSecondaryCategories()));
    
        // Each call returns a new list, so even when both fields shared one tree they now hold
        // separate lists, and the padding below grows them independently.
        setPrimaryCategories(buildLeafCategories(getPrimaryCategories()));
        setSecondaryCategories(buildLeafCategories(getSecondaryCategories()));
    
        // Unless the primary axis model has type 1, the primary leaf list is padded with blank
        // items until it is as long as the longest values list of any primary point. For example,
        // 3 leaves and points with 5 and 4 values end with 5 categories, the last two blank. An
        // empty category list is never padded.
        if ((primaryAxis != null && primaryAxis.getAxisModel() != null &&
             primaryAxis.getAxisModel().getAxisType() != 1) && getPrimaryCategories().size() > 0)
        {
            Iterator en = getPrimaryPoints().iterator();
            try
            {
                while (en.hasNext())
                {
                    ChartModel point = (ChartModel)en.next();
                    // The list only grows, so a point with no more values than the current count
                    // adds nothing.
                    while (point.getValues().size() >
                           getPrimaryCategories().size())
                    {
                        getPrimaryCategories().addItem(new CategoryItem(null, ""));
                    }
                }
            }
            finally
            {
                if (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.canCast(en, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
                {
                    ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)en).dispose();
                }
            }
        }
        // The same padding for secondary points, gated by categoryAxis rather than valueAxis.
        if ((categoryAxis != null && categoryAxis.getAxisModel() != null &&
             categoryAxis.getAxisModel().getAxisType() != 1) && getSecondaryCategories().size() > 0)
        {
            Iterator en = getSecondaryPoints().iterator();
            try
            {
                while (en.hasNext())
                {
                    ChartModel point = (ChartModel)en.next();
                    while (point.getValues().size() > getSecondaryCategories().size())
                    {
                        getSecondaryCategories().addItem(new CategoryItem(null, ""));
                    }
                }
            }
            finally
            {
                if (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.canCast(en, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
                {
                    ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)en).dispose();
                }
            }
        }
    
        // A locked scale skips scaling entirely. Otherwise primary points are scaled on
        // primaryAxis and secondaryAxis, and secondary points on categoryAxis and valueAxis, each
        // with the first point of its list, which is null when that list is empty.
        if (!getChartElement().isScaleLocked())
        {
            AxisScaler.scale(getPrimaryPoints(), getFirstPrimaryPoint(), primaryAxis, secondaryAxis);
            AxisScaler.scale(getSecondaryPoints(), getFirstSecondaryPoint(), categoryAxis, valueAxis);
        }
    
        // Runs after padding and scaling, and on every axis slot, including slots addAxes never
        // set; adjustAxisFormat skips those.
        adjustAxisFormat(getPrimaryAxis());
        adjustAxisFormat(categoryAxis);
        adjustAxisFormat(getSecondaryAxis());
        adjustAxisFormat(getValueAxis());
    }
    
    /**
     * Only the first point's plot type picks the axis kind, so later points in the list never
     * change which axes are built. An empty list returns without touching any axis, and a kind
     * outside 0 to 8 throws InvalidRotationException. With secondaryIsAlternativeAxes true, only
     * categoryAxis and valueAxis are assigned, except in kind 8.
     */
    private void addAxes(ChartElement chartElement,
                         com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> chartPoints, boolean secondaryIsAlternativeAxes)
    {
        if (chartPoints.size() == 0)
        {
            return;
        }
        int chartType = chartPoints.get(0).getPlotInfo().getType();
        switch (AxisTypeConverter.getAxisKind(chartType))
        {
            // Kind 0 builds all four axes with a null AxisPosition.
            case 0:
                if (!secondaryIsAlternativeAxes)
                {
                    primaryAxis = new AxisLayout2(null, this, 0);
                    secondaryAxis = new AxisLayout2(null, this, 2);
                }
                categoryAxis = new AxisLayout2(null, this, 1);
                valueAxis = new AxisLayout2(null, this, 3);
                break;
            // Kinds 1 and 7 assign no category or value axis, so those keep whatever an earlier
            // call set, or stay null.
            case 1:
                if (!secondaryIsAlternativeAxes)
                {
                    primaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getVerticalAxis(), this, 0);
                    secondaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getHorizontalAxis(), this, 2);
                }
                break;
            // Kinds 2, 3, 5 and 6 put the horizontal axis on the primary slot and the vertical
            // axis on the secondary slot; kind 4 below swaps both pairs.
            case 2:
            case 3:
            case 5:
            case 6:
                if (!secondaryIsAlternativeAxes)
                {
                    primaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getHorizontalAxis(), this, 0);
                    secondaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getVerticalAxis(), this, 2);
                }
                categoryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getSecondaryHorizontalAxis(), this, 1);
                valueAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getSecondaryVerticalAxis(), this, 3);
                break;
            case 4:
                if (!secondaryIsAlternativeAxes)
                {
                    primaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getVerticalAxis(), this, 0);
                    secondaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getHorizontalAxis(), this, 2);
                }
                categoryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getSecondaryVerticalAxis(), this, 1);
                valueAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getSecondaryHorizontalAxis(), this, 3);
                break;
            case 7:
                if (!secondaryIsAlternativeAxes)
                {
                    primaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getHorizontalAxis(), this, 0);
                    secondaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getVerticalAxis(), this, 2);
                }
                break;
            // Kind 8 ignores the flag. When both point lists have kind 8, the secondary call
            // replaces the primaryAxis built by the primary call, while secondaryAxis and
            // categoryAxis are left untouched.
            case 8:
                primaryAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getHorizontalAxis(), this, 0);
                valueAxis = new AxisLayout2((AxisPosition)chartElement.getAxes().getSecondaryVerticalAxis(), this, 3);
                break;
            default:
                throw new InvalidRotationException();
        }
    }
    
    /**
     * Only axes whose model has type 1 are examined; index 0 or 2 reads the primary leaf
     * categories, and any other index reads the secondary ones. The scan stops at the first
     * Double, keeping type 1, or at the first non-empty String, switching the type to 0; nulls,
     * empty strings and other types are passed over. For example, blank, Q1, 3.0 switches to 0 at
     * Q1, while 2.0, A stays 1, as does a list where nothing decides.
     */
    private void adjustAxisFormat(AxisLayout2 axis)
    {
        if (axis == null || axis.getAxisModel() == null)
        {
            return;
        }
        if (axis.getAxisModel() != null && axis.getAxisModel().getAxisType() == 1)
        {
            com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories =
                axis.getIndex() == 0 || axis.getIndex() == 2
                    ? getPrimaryCategories()
                    : getSecondaryCategories();
            for (int i = 0; i < categories.size(); i++)
            {
                if (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.isInstance(categories.get(i).getValue(), Double.class))
                {
                    break;
                }
                else if (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.isInstance(categories.get(i).getValue(), String.class) &&
                         !com.belvovio.redaction.internal.codesets.ms.System.StringHelper.isNullOrEmpty((String)categories.get(i).getValue()))
                {
                    axis.getAxisModel().setAxisType(0);
                    break;
                }
            }
        }
    }
    
    public final com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> getPrimaryCategories()
    {
        return primaryCategories;
    }
    public final void setPrimaryCategories(com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> value)
    {
        primaryCategories = value;
    }
    
    public final com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> getSecondaryCategories()
    {
        return secondaryCategories;
    }
    public final void setSecondaryCategories(com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> value)
    {
        secondaryCategories = value;
    }
    
    public final void setTertiaryCategories(com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> value)
    {
        tertiaryCategories = value;
    }
    
    final com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] getCategoryLevels()
    {
        return categoryLevels;
    }
    final void setCategoryLevels(com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] value)
    {
        categoryLevels = value;
    }
    
    final com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] getSeriesLevels()
    {
        return seriesLevels;
    }
    final void setSeriesLevels(com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] value)
    {
        seriesLevels = value;
    }
    
    /**
     * Leaves the list untouched when the handler is null. The Cell cast of the chart data happens
     * only for cell-based handlers, because of short-circuit evaluation; cell-based handlers whose
     * data source kind is not 2 get range-based items, and every other handler gets grouped trees.
     */
    static void buildCategories(IHandler categoriesHandler,
                                com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories, ChartElement chartElement)
    {
        if (categoriesHandler == null)
        {
            return;
        }
        
        if (categoriesHandler.isCellBased() &&
            ((Cell)chartElement.getData()).getDataSource().getKind() != 2)
        {
            buildCategoryLevel((CellHandler)categoriesHandler, categories);
        }
        else
        {
            buildGroupedCategories(categoriesHandler, categories, chartElement);
        }
    }
    
    /**
     * The level count is read from the first row only, and the method does nothing for an empty
     * handler.
     */
    private static void buildCategoryLevel(CellHandler categoriesHandler,
                                           com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories)
    {
        if (categoriesHandler.size() == 0)
        {
            // no data
            return;
        }
        int levelsCount = ((RowItem)categoriesHandler.getItem(0)).getLevels().getCount();
        // With no levels, each row becomes one flat item: a null text gives a blank item marked
        // visible, while other text keeps the text and takes the handler's number format code as
        // its label.
        if (levelsCount == 0)
        {
            for (int i = 0; i < categoriesHandler.size(); i++)
            {
                RowItem row =
                    (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.castTo(categoriesHandler
                        .getItem(i), RowItem.class));
                
                CategoryItem category;
                if (row.getText() == null)
                {
                    category = new CategoryItem(null, "");
                    category.setVisible(true);
                }
                else
                {
                    category = new CategoryItem(null, row.getText());
                    category.setLabel(categoriesHandler.getNumberFormat().getFormatCode());
                }
                categories.addItem(category);
            }
        }
        else
        {
            // With levels, items are ranges over the innermost level. A new range starts at each
            // row whose value is non-null, non-empty and differs in string form from the current
            // value; each item covers rows idxFrom up to but not including idx, tagged with level
            // - 1. For example, values A, A, blank, B, B give the ranges 0 to 3 and 3 to 5.
            int level = levelsCount - 1;
            int idxFrom = 0;
            // Seeding with row 0's value means row 0 never opens a range itself; if row 0's value
            // is null, the first non-null value at row k emits a range 0 to k before starting its
            // own.
            Object value = ((RowItem)categoriesHandler.getItem(0)).getLevels().getLevelValue(level);
            
            for (int idx = 0; idx < categoriesHandler.size(); idx++)
            {
                Object newValue = ((RowItem)categoriesHandler.getItem(idx)).getLevels().getLevelValue(level);
                if (newValue != null &&
                    (value == null || !com.belvovio.redaction.internal.codesets.ms.System.StringHelper.areEqual(value.toString(), newValue.toString())) &&
                    !"".equals(newValue.toString()))
                {
                    categories.addItem(new CategoryItem(categoriesHandler, null, level - 1, idxFrom, idx));
                    idxFrom = idx;
                    value = newValue;
                }
            }
    
            // The last open range is always added, so a non-empty handler yields at least one
            // item.
            categories.addItem(new CategoryItem(categoriesHandler, null, level - 1, idxFrom,
                categoriesHandler.size()));
        }
    }
    
    /**
     * lastCategoryItems holds the most recent item per array index, with index 0 outermost.
     * Grouping levels are walked from the highest index down to 0, which maps to array index 0
     * upward, so a parent is always created before its child in the same row. Rows without group
     * levels use the same row value and label at every level.
     */
    private static void buildGroupedCategories(IHandler categoriesHandler,
                                               com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories, ChartElement chartElement)
    {
        CategoryItem[] lastCategoryItems = new CategoryItem[categoriesHandler.getLevelCount()];
    
        for (int dataIdx = 0; dataIdx < categoriesHandler.size(); dataIdx++)
        {
            // fill the grouping item with data from top data to bottom
            for (int groupingIdx = categoriesHandler.getLevelCount() - 1; groupingIdx >= 0; groupingIdx--)
            {
                // handle multiple levels
                int idx = categoriesHandler.getLevelCount() - 1 - groupingIdx; // array index
    
                Object value = null;
                String label = null;
    
                if (categoriesHandler.getItem(dataIdx).getGroupLevels() == null)
                {
                    RowItem rowData = ((RowItem)categoriesHandler.getItem(dataIdx));
    
                    value = rowData.getValue();
                    if (rowData.hasFormatInfo())
                    {
                        label = ((ValueFormatInfo)rowData.getFormatInfo()).format(true);
                    }
                }
                else
                {
                    ValueFormatInfo valueFormatInfo =
                        ((ValueFormatInfo)((RowItem)categoriesHandler.getItem(dataIdx))
                            .getGroupLevels().getLevel(groupingIdx));
    
                    // A missing level for this row is skipped without clearing deeper slots, so
                    // the next level attaches to the parent left by an earlier row, or throws
                    // below if there is none.
                    if (valueFormatInfo == null)
                    {
                        continue;
                    }
    
                    value = valueFormatInfo.getValue();
                    label = valueFormatInfo.format(true);
                }
    
                // Consecutive rows merge into one item at an outer level when that level already
                // has an item and either the value is null, or the first value series has type 74
                // or 75 and the value equals the last item's. The innermost level
                // (idx == getLevelCount() - 1) never merges, so every row gets a leaf.
                if (((chartElement.getData().getValues().get(0).getType() == 74 ||
                      chartElement.getData().getValues().get(0).getType() == 75) &&
                                lastCategoryItems[idx] != null && java.util.Objects.equals(lastCategoryItems[idx].getValue(), value) &&
                                idx != categoriesHandler.getLevelCount() - 1) ||
                               (lastCategoryItems[idx] != null && value == null &&
                                idx != categoriesHandler.getLevelCount() - 1))
                {
                    // The merge test reads the first value series every time, so the data needs at
                    // least one value series. With type 74 and two levels, rows (X,a), (X,b),
                    // (Y,a) merge X on the second row, giving X with children a and b, then Y with
                    // child a. With any other type, X is repeated as a second root holding b.
                    continue;
                }
    
                CategoryItem categoryItem;
                // Outer items are appended to the result list, with a null value turned into an
                // empty string; inner items become children of the latest item one level out, and
                // a missing parent throws InvalidOperationException naming the offending value.
                if (idx == 0)
                {
                    categoryItem = new CategoryItem(null, value == null ? "" : value);
                    categories.addItem(categoryItem);
                }
                else
                {
                    if (lastCategoryItems[idx - 1] == null)
                    {
                        String message =
                            com.belvovio.redaction.internal.codesets.ms.System.StringHelper.concat("Possibly the grouping level value has been used in place of category value: ", value, ".");
    
                        throw new InvalidOperationException(message);
                    }
    
                    categoryItem = new CategoryItem(lastCategoryItems[idx - 1], value);
                    lastCategoryItems[idx - 1].getChildren().addItem(categoryItem);
                }
    
                categoryItem.setLabel(label);
                if (value == null)
                {
                    categoryItem.setVisible(true); //grouping only
                }
                    
                // reset the last items of this and all subsequent groupings
                for (int i = idx; i < categoriesHandler.getLevelCount(); i++)
                {
                    lastCategoryItems[i] = null;
                }
    
                lastCategoryItems[idx] = categoryItem;
            }
        }
    }
    
    /**
     * Three-dimensional drawing is turned off when the data options object is a GraphicsCanvas.
     * renderContent uses the field directly, while getRenderer3D throws InvalidOperationException
     * until this method has run, so call it first; calling it again replaces the renderer.
     */
    final void initRenderer3D()
    {
        boolean enable3D = !com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.isInstance(getDataOptions(), GraphicsCanvas.class);
        float deltaX = ChartOffsetCalculator.calculate(getAxisOptions(), getDataOptions());
    
        renderer3D = new Renderer3D(this, deltaX, enable3D);
    }
    
    public final void renderContent()
    {
        renderer3D.render();
    }
    
    final Renderer3D getRenderer3D()
    {
        if (renderer3D == null)
        {
            throw new InvalidOperationException("3D Renderer for Charts is not initialized");
        }
        return renderer3D;
    }
    
    final LineSeriesRenderer getLineRenderer()
    {
        return lineRenderer;
    }
    final AreaSeriesRenderer getAreaRenderer()
    {
        return areaRenderer;
    }
    final BubbleSeriesRenderer getBubbleRenderer()
    {
        return bubbleRenderer;
    }
    
    final ChartElement getChartElement()
    {
        return chartElement;
    }
    final com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> getAllPoints()
    {
        return allPoints;
    }
    final com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> getPrimaryPoints()
    {
        return primaryPoints;
    }
    final com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> getSecondaryPoints()
    {
        return secondaryPoints;
    }
    
    /**
     * Returns null for an empty list; the constructor passes these results to AxisScaler.
     */
    final ChartModel getFirstPrimaryPoint()
    {
        return primaryPoints.size() > 0
            ? primaryPoints.get(0)
            : null;
    }
    final ChartModel getFirstSecondaryPoint()
    {
        return secondaryPoints.size() > 0
            ? secondaryPoints.get(0)
            : null;
    }
    
    final AxisLayout2 getPrimaryAxis()
    {
        return primaryAxis;
    }
    final AxisLayout2 getCategoryAxis()
    {
        return categoryAxis;
    }
    final AxisLayout2 getSecondaryAxis()
    {
        return secondaryAxis;
    }
    final AxisLayout2 getValueAxis()
    {
        return valueAxis;
    }
    final AxisLayout2 getGridAxis()
    {
        return gridAxis;
    }
    
    final boolean isReversed()
    {
        return reversed;
    }
    final void setReversed(boolean value)
    {
        reversed = value;
    }
    
    public final int getMaxScale()
    {
        return 100;
    }
    public final int getMaxOpacity()
    {
        return 100;
    }
    
    final float getBarWidth()
    {
        return barWidth;
    }
    final void setBarWidth(float value)
    {
        barWidth = value;
    }
    
    public final float getChartWidth()
    {
        return getChartElement().getWidth();
    }
    public final float getChartHeight()
    {
        return getChartElement().getHeight();
    }
    
    public final float getChartX()
    {
        return chartElement.getX();
    }
    public final float getChartY()
    {
        return chartElement.getY();
    }
    
    public final ChartOptions getDataOptions()
    {
        return dataOptions;
    }
    public final void setDataOptions(ChartOptions value)
    {
        dataOptions = value;
    }
    
    public final AxisOptions getAxisOptions()
    {
        return axisOptions;
    }
    public final void setAxisOptions(AxisOptions value)
    {
        axisOptions = value;
    }
    
    /**
     * Returns the length of the longest values list among the points, or 0 for an empty list; for
     * points with 3, 7 and 5 values it returns 7.
     */
    static int maxLevelCount(com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartModel> points)
    {
        int maxLevelCount = 0;
        Iterator itor = points.iterator();

        try
        {
            while (itor.hasNext()) {
                ChartModel point = (ChartModel)itor.next();
                if (point.getValues().size() > maxLevelCount)
                {
                    maxLevelCount = point.getValues().size();
                }
            }
        }
        finally {
            if (com.belvovio.redaction.internal.codesets.internal.r5b.NumericHelper.canCast(itor, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)itor).dispose();
            }
        }
        return maxLevelCount;
    }
    
    /**
     * Only ar[0] is used, and it is changed in place. Left and top are checked before right and
     * bottom, so a rectangle wider than the chart ends flush with the right edge. For a chart at x
     * 0 with width 100 and a rectangle at x -10 with width 120, x first becomes 0 and then 100 -
     * 120 = -20.
     */
    final void clampToChart(com.belvovio.redaction.internal.codesets.internal.j2n.RectF[] ar)
    {
        if (ar[0].getLeft() < getChartX())
        {
            ar[0].setX(getChartX());
        }
        if (ar[0].getTop() < getChartY())
        {
            ar[0].setY(getChartY());
        }
        if (ar[0].getRight() > getChartX() + getChartWidth())
        {
            ar[0].setX((getChartX() + getChartWidth()) - ar[0].getWidth());
        }
        if (ar[0].getBottom() > getChartY() + getChartHeight())
        {
            ar[0].setY((getChartY() + getChartHeight()) - ar[0].getHeight());
        }
    }
    
    /**
     * Returns null for a tree of one level or none. Otherwise entry i lists every node at depth i
     * in left-to-right order, for each depth above the leaves; for X with children a and b plus Y
     * with child a, it returns one list holding X and Y.
     */
    final com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] buildLevelGroups(
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories)
    {
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>[] levelGroups = null;
    
        int levelCount = countLevels(categories);
        if (levelCount <= 1)
        {
            return levelGroups;
        }
    
        levelGroups = new com.belvovio.redaction.internal.codesets.Collections.Generic.List[levelCount - 1];
        for (int i = 0; i < levelCount - 1; i++)
        {
            levelGroups[i] = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>();
    
            collectAtLevel(categories, i, 0, levelGroups[i]);
        }
    
        return levelGroups;
    }
    
    /**
     * Collects the nodes at the depth countLevels reports, which follows only first children. For
     * X with child a plus a childless Y, the depth is 2 and the result holds only a, without Y; an
     * empty input yields an empty list.
     */
    static com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> buildLeafCategories(
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories)
    {
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> leaves = null;
    
        leaves = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem>();
    
        collectAtLevel(categories, countLevels(categories) - 1, 0 , leaves);
    
        return leaves;
    }
    
    /**
     * Depth is measured down the first-child chain only, starting at 1 for a non-empty list.
     */
    private static int countLevels(com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories)
    {
        if (categories.size() == 0)
        {
            return 0;
        }
    
        int levelCount = 1;
        CategoryItem node = categories.get(0);
        while (node.getChildren().size() > 0)
        {
            levelCount++;
            node = (CategoryItem)node.getChildren().get(0);
        }
    
        return levelCount;
    }
    
    /**
     * A depth-first recursion in which levelIndex is the depth of the list being visited, and the
     * nodes of each list at the target depth are appended in order. A target below levelIndex is
     * never reached, so nothing is added.
     */
    private static void collectAtLevel(com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> categories, int level,
                                       int levelIndex, com.belvovio.redaction.internal.codesets.Collections.Generic.List<CategoryItem> collector)
    {
        if (level == levelIndex)
        {
            for (int i = 0; i < categories.size(); i++)
            {
                collector.addItem(categories.get(i));
            }
        }
        else
        {
            for (int i = 0; i < categories.size(); i++)
            {
                collectAtLevel(categories.get(i).getChildren(), level, levelIndex + 1, collector);
            }
        }
    }
    
    /**
     * Flat charts report 0. For types whose view angles are limited, the 3D elevation is clamped
     * to 0..44, so 60 gives 44 and -10 gives 0; other types return it unchanged.
     */
    final int getElevation()
    {
        if (!ChartTypeChecker.isFlat(this.chartElement))
        {
            // some chart types keep the elevation within 0..44
            if (AxisTypeConverter.limitsViewAngles(this.chartElement.getType()))
            {
                if (this.chartElement.getView3D().getElevation() < 0)
                {
                    return 0;
                }
                
                if (this.chartElement.getView3D().getElevation() > 44)
                {
                    return 44;
                }
            }
            
            return this.chartElement.getView3D().getElevation();
        }
        
        return 0;
    }
    
    /**
     * The rotation is masked to its low 16 bits, so the result lies in 0..65535, and a value of -1
     * becomes 65535, which limited types then clamp to 44. Flat charts report 0.
     */
    final int getRotation()
    {
        if (!ChartTypeChecker.isFlat(this.chartElement))
        {
            // some chart types keep the rotation within 0..44
            if (AxisTypeConverter.limitsViewAngles(this.chartElement.getType()))
            {
                if ((this.chartElement.getView3D().getRotation() & 0xFFFF) < 0)
                {
                    return 0;
                }
                
                if ((this.chartElement.getView3D().getRotation() & 0xFFFF) > 44)
                {
                    return 44;
                }
            }
            
            return this.chartElement.getView3D().getRotation() & 0xFFFF;
        }
        
        return 0;
    }
    
    final FillPaint getBackgroundPaint()
    {
        return backgroundPaint;
    }
    final void setBackgroundPaint(FillPaint value)
    {
        backgroundPaint = value;
    }
    
    final FillPaint getBorderPaint()
    {
        return borderPaint;
    }
    final void setBorderPaint(FillPaint value)
    {
        borderPaint = value;
    }
    
    final FillPaint getShadowPaint()
    {
        return shadowPaint;
    }
    final void setShadowPaint(FillPaint value)
    {
        shadowPaint = value;
    }
    
    final FillPaint getHighlightPaint()
    {
        return highlightPaint;
    }
    final void setHighlightPaint(FillPaint value)
    {
        highlightPaint = value;
    }
    
    /**
     * With the 3D view enabled, the bounds come from the shadow paint, which the constructor
     * creates only for three-dimensional types; otherwise a new rectangle is built from the
     * element's position and size on each call.
     */
    final com.belvovio.redaction.internal.codesets.internal.j2n.RectF getBounds()
    {
        if (getChartElement().getView3D().isEnabled())
        {
            return getShadowPaint().getBounds();
        }
        else
        {
            return new com.belvovio.redaction.internal.codesets.internal.j2n.RectF(getChartElement().getX(), getChartElement().getY(),
                getChartElement().getWidth(), getChartElement().getHeight());
        }
    }
    
    public final float getDepth()
    {
        return depth;
    }
    public final void setDepth(float value)
    {
        depth = value;
    }
    
    final void drawFrame()
    {
        drawFrameWithShadow();
    }
    /**
     * Draws only the outline, passing empty colours for both fills and no border style; it uses
     * the rounded path when the element has rounded corners and the plain rectangle otherwise.
     */
    final void drawRoundedFrame()
    {
        com.belvovio.redaction.internal.codesets.internal.j2n.RectF rect = new com.belvovio.redaction.internal.codesets.internal.j2n.RectF(chartElement.getX(), chartElement.getY(),
            chartElement.getWidth(), chartElement.getHeight());
    
        if (getChartElement().hasRoundedCorners())
        {
            ContentRenderer.drawShape(com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy(), com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy(),
                this, buildRoundedRectPath(), (BorderLine)chartElement.getBorderLine(),
                null, chartElement.getTransparency());
        }
        else
        {
            ContentRenderer.drawShape(com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy(), com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy(), this,
                rect.toPath(), (BorderLine)chartElement.getBorderLine(),
                null, chartElement.getTransparency());
        }
    }
    
    /**
     * With rounded corners, a single drawShape call is made on the rounded path, with no separate
     * shadow call. A square frame draws its shadow first and then the shape over it, each call
     * getting its own styled colour copy and its own path from the same rectangle.
     */
    final void drawFrameWithShadow()
    {
        if (getChartElement().hasRoundedCorners())
        {
            ContentRenderer.drawShape(com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy(), getStyledPaint().copy(), this,
                buildRoundedRectPath(), (BorderLine)chartElement.getBorderLine(),
                (BorderStyle)chartElement.getBorderStyle(), chartElement.getTransparency());
        }
        else
        {
            com.belvovio.redaction.internal.codesets.internal.j2n.RectF borderRect = new com.belvovio.redaction.internal.codesets.internal.j2n.RectF(chartElement.getX(),
                chartElement.getY(), chartElement.getWidth(), chartElement.getHeight());
            
            ContentRenderer.drawShapeShadow(com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy(), getStyledPaint().copy(), this, borderRect.toPath(), (BorderLine)chartElement.getBorderLine(),
                (BorderStyle)chartElement.getBorderStyle(), chartElement.getTransparency());

            ContentRenderer.drawShape(com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy(), getStyledPaint().copy(), this, borderRect.toPath(),
                (BorderLine)chartElement.getBorderLine(),
                (BorderStyle)chartElement.getBorderStyle(), chartElement.getTransparency());
        }
    }
    
    /**
     * Picks the fill colour from the style number plus one: 33..40 copies style colour 1, 41..48
     * copies style colour 0, and anything else keeps an empty colour. For example, style 35 gives
     * 36 and colour 1, while style 40 gives 41 and colour 0.
     */
    private com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor getStyledPaint()
    {
        com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor paint = com.belvovio.redaction.internal.codesets.internal.j2n.ArgbColor.EMPTY.copy();
        if (this.chartElement.getStyle() + 1 >= 33 &&
            this.chartElement.getStyle() + 1 <= 40)
        {
            this.chartElement.getStyleColor((byte)1).copyTo(paint);
        }
        else if (this.chartElement.getStyle() + 1 >= 41 &&
                 this.chartElement.getStyle() + 1 <= 48)
        {
            this.chartElement.getStyleColor((byte)0).copyTo(paint);
        }
        
        return paint;
    }
    
    /**
     * Traces the frame with 13-unit corners: each edge is a line and each corner an arc in a
     * 26-unit square, with start angles 270, 0, 90 and 180 and a 90-degree sweep, and closeFigure
     * joins the end back to the start. For x 0, y 0, width 200 and height 100, the top line runs
     * from x 13 to x 174, and the top-right arc box starts at x 174.
     */
    final com.belvovio.redaction.internal.codesets.internal.s9n.GraphicsPath buildRoundedRectPath()
    {
        float left = chartElement.getX();
        float top = chartElement.getY();
        float width = chartElement.getWidth();
        float height = chartElement.getHeight();
        float arcSize = 13.0F * 1.0F;
    
        com.belvovio.redaction.internal.codesets.internal.s9n.GraphicsPath path = new com.belvovio.redaction.internal.codesets.internal.s9n.GraphicsPath();
    
        path.addLine(left + arcSize, top,
                left + width - 2.0F * arcSize, top);
        path.addArc(
                    left + width - 2.0F * arcSize, top,
                    2.0F * arcSize, 2.0F * arcSize,
                    270, 90);
    
        path.addLine(left + width, top + arcSize,
                left + width, top + height - 2.0F * arcSize);
        path.addArc(
                    left + width - 2.0F * arcSize, top + height - 2.0F * arcSize,
                    2.0F * arcSize, 2.0F * arcSize,
                    0, 90);
    
        path.addLine(left + width - 2.0F * arcSize, top + height,
                left + arcSize, top + height);
        path.addArc(
                    left, top + height - 2.0F * arcSize,
                    2.0F * arcSize, 2.0F * arcSize,
                    90, 90);
    
        path.addLine(left, top + height - 2.0F * arcSize,
                left, top + arcSize);
        path.addArc(
                    left, top,
                    2.0F * arcSize, 2.0F * arcSize,
                    180, 90);
    
        path.closeFigure();
        
        return path;
    }
}

/*
 * Lays out the axes of every axis-based chart in the model before drawing. It binds axes to their
 * charts and to the render context, and swaps in visible axes for hidden ones. It feeds each
 * drawable series' categories and values into the axis formula sets that hold range entries, and
 * adds default padding entries. It then adds extra entries where smoothed lines peak at a bound,
 * and finally gives every axis one shared plot region. layout() is the only entry point and runs
 * these steps in a fixed order: the per-chart pass needs the axes bound first, padding needs the
 * collected entries, and smoothing reads the padded bounds.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.ChartPointUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;

/**
 * Keeps the outer bounds and converter context for one layout pass; the chart model is looked up
 * through the context on each call rather than stored.
 */
final class ChartAxisLayout
{
    /**
     * Set to true by enableLabelSkipping and never cleared here; package-visible so the caller can
     * read it after layout().
     */
    boolean labelsAdjusted = false;
    /**
     * Source rectangle for ChartHelper.read, and the height used for the plot box in primary
     * layout.
     */
    private BoundsRect bounds;
    private ChartConverterContext renderContext;

    ChartAxisLayout(BoundsRect bounds, ChartConverterContext renderContext)
    {
        this.bounds = bounds;
        this.renderContext = renderContext;
    }

    /**
     * attachAxes must run before the chart loop, because findVisibleAxis, enableLabelSkipping and
     * the padding checks all dereference axis.getChart(). Secondary hidden axes are synced before
     * smoothing and alignment, and primary hidden axes only after alignment.
     */
    final void layout() throws Exception {
        this.initAxes();
        // Becomes true once any chart's resolved x-axis is primary and of auto category type;
        // alignAxes receives it as its sync argument.
        boolean flag = false;
        // Stays empty until the first axis-based chart computes it; later charts reuse the same
        // box for their y-axis parent group.
        BoundsRect box = BoundsRect.EMPTY;
        this.attachAxes();

        this.applyTickSpacingToAll();

        for (Chart2 value : getChartModel().getCharts()) {
            Chart2 chart = value;
            if (chart.isAxisBased()) {
                AxisGroupedChart gw = (AxisGroupedChart) chart;
                // Either axis may be replaced by another axis on the same side when the group's
                // own axis is hidden.
                ChartAxis xAxis = this.findVisibleAxis(gw.getPrimaryAxis());
                ChartAxis yAxis = this.findVisibleAxis(gw.getSecondaryAxis());

                this.enableLabelSkipping(xAxis);

                // Runs only when the resolved x-axis is not the group's own, the model has more
                // than one chart, and the chart neither shares axes nor is suppressed.
                if (!chart.isSharedAxis() && gw.getPrimaryAxis() != xAxis && !chart.isSuppressed() && this.getChartModel().getCharts().size() > 1)
                    propagateCategories(xAxis, gw.getPrimaryAxis());

                if (!flag && !xAxis.isSecondary() && xAxis.isAutoCategoryType())
                    flag = true;

                // Counted over every chart whose x-axis is on the same side, so series in overlaid
                // charts read the same number of points.
                int pointCount = maxPointCount(chart);
                this.layoutGroupSeries(chart, xAxis, yAxis, pointCount);
                if (box.isEmpty())
                    box = computeBounds(chart, yAxis, xAxis);
                yAxis.setParentGroup(box);
                // Clearing happens after layoutGroupSeries has filled both formula sets, so such
                // charts lose those entries; a type-2 axis left empty then gets padding in
                // applyAxisPadding.
                if (chart.needsReset()) {
                    xAxis.getAxisFormulas().clear();
                    yAxis.getAxisFormulas().clear();
                }
                yAxis.setInverted(chart.isInvertedOrder());
                yAxis.setPlotVisibleOnly(chart.isPlotVisibleOnly() && !chart.isInvertedOrder());
                // Or-ing with the current flag keeps a true value set by an earlier chart that
                // shares this axis.
                yAxis.setMultiLevel(yAxis.isMultiLevel() | chart.isSuppressed());
                yAxis.setLabelStaggered(yAxis.isLabelStaggered() | chart.isStaggered());
            }
        }

        this.applyAxisPadding();
        this.syncHiddenAxes(true);
        this.applySmoothing();
        this.alignAxes(flag, box);
        this.syncHiddenAxes(false);
    }

    /**
     * Appends a lower entry at index 0 and an upper entry at index 1 to each visible type-2 axis.
     * This happens when its formula set is empty, holds exactly two unit entries, or
     * hasOnlyValidValues holds. Defaults are 0 and 1.1. A type-10 chart that is neither
     * plot-visible-only nor suppressed and has a numeric series gets 0 and 0.9. A type-15 chart
     * gets -0.1 and 1.25.
     */
    private void applyAxisPadding() {
        for (ChartAxis axis : getChartModel().getAxes()) {
            ChartAxis a = axis;
            if (!a.getHidden()) {
                if (a.getType() == 2) {
                    double lowerPadding = 0.0D;
                    if (a.getAxisFormulas().getEntries().getCount() == 0 || ChartAxisLayout.isUnitRange(a.getAxisFormulas()) || ChartAxisLayout.hasOnlyValidValues(a)) {
                        double upperPadding = 1.1D;
                        if (a.getChart().getChartType() == 10 && !a.getChart().isPlotVisibleOnly() && !a.getChart().isSuppressed()) {
                            // A single series with numeric values is enough for the smaller upper padding.
                            for (ChartSeries otherS : a.getSeriesList()) {
                                if (otherS.getValues() != null && !otherS.getValues().isEmpty() && otherS.getValues().getItems().isNumeric()) {
                                    upperPadding = 0.9D;
                                    break;
                                }
                            }
                        }

                        if (a.getChart().getChartType() == 15) {
                            lowerPadding = -0.1D;
                            upperPadding = 1.25D;
                        }

                        a.getAxisFormulas().add(new FormulaEntry(0, lowerPadding));
                        a.getAxisFormulas().add(new FormulaEntry(1, upperPadding));
                    }
                }
            }
        }

    }

    /**
     * True only for exactly two entries, both of value type 0 with value exactly 1.0; any other
     * count, including zero, gives false.
     */
    private static boolean isUnitRange(AxisFormulaSet formulas) {
        if (formulas.getEntries().getCount() == 2) {
            if (((DataItem) formulas.getEntries().get(0)).getValueType() != 0 || ((DataItem) formulas.getEntries().get(0)).getValue() != 1.0D) {
                return false;
            }

            if (((DataItem) formulas.getEntries().get(1)).getValueType() != 0 || ((DataItem) formulas.getEntries().get(1)).getValue() != 1.0D) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Despite its name, returns true only when the chart plots visible cells only, the axis is
     * type 2, and every raw cache item of every non-empty series is empty. An axis with no series
     * also returns true.
     */
    private static boolean hasOnlyValidValues(ChartAxis axis) {
        if (axis.getChart().isPlotVisibleOnly() && axis.getType() == 2) {
            for (ChartSeries s : axis.getSeriesList()) {
                ChartSeries series = s;
                if (!series.getValues().isEmpty()) {
                    for (int i = 0; i < series.getValues().getItems().getCount(); ++i) {
                        if (!DataItem.isEmptyItem(series.getValues().getCache().getRaw(i)))
                            return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts from the layout rectangle read against the outer bounds. In primary layout a
     * non-suppressed chart takes the full outer height. Otherwise a horizontal model shifts the
     * region up by SizeUtil.measure of its size. The chart model makes the final adjustment, told
     * whether the y-axis is secondary.
     */
    private BoundsRect computeBounds(Chart2 chart, ChartAxis yAxis, ChartAxis xAxis) throws Exception {
        BoundsRect range = ChartHelper.read(this.bounds, this.getChartModel().getLayout(), this.renderContext);
        BoundsRect clientRegion = range;
        if (this.isPrimaryLayout() && !chart.isSuppressed()) {
            clientRegion = new BoundsRect(range.getX(), range.getY(), range.getWidth(), this.bounds.getHeight());
        } else if (this.getChartModel().isHorizontal()) {
            clientRegion = BoundsRect.withOffset(clientRegion, 0.0F, -SizeUtil.measure(clientRegion.getWidth(), clientRegion.getHeight()));
        }

        // Only type-0 grouped bar charts in primary layout check whether the plot leaves room on
        // the right and bottom.
        if (this.isPrimaryLayout() && chart.isBar() && ((BarChart) chart).getGrouping() == 0) {
            // Labels are measured on the y-axis unless it is secondary, in which case the x-axis
            // is used.
            ChartAxis labelAxis = yAxis;
            if (yAxis.isSecondary())
                labelAxis = xAxis;

            labelAxis.getCrossAxis().setParentGroup(clientRegion);
            float caps = labelAxis.getTickLabelOffsetY() + labelAxis.getFontMetrics().getLineHeight();
            // The label height counts only when the axis both crosses at its end and has reversed
            // label position; otherwise no room is reserved for it.
            if (!labelAxis.isCrossingAtEnd() || !labelAxis.isLabelPositionReversed())
                caps = 0.0F;

            float rightSpace = ChartNumbers.toFloatValue(this.renderContext.getSize()) - range.getRight() - caps - 25000.0F;
            float bottomSpace = Float.intBitsToFloat((int) this.renderContext.getSize()) - range.getBottom() - 25000.0F;
            // When either remaining space is negative, the x, y and width come from the whole
            // context size moved back by the margin padding, while the computed height is kept.
            if (rightSpace < 0.0F || bottomSpace < 0.0F) {
                BoundsRect offsetBounds = new BoundsRect(ChartPointUtil.createPoint(0.0F, 0.0F), this.renderContext.getSize());
                offsetBounds.translate(-this.renderContext.getMargins().padding, -this.renderContext.getMargins().padding);
                clientRegion = new BoundsRect(offsetBounds.getX(), offsetBounds.getY(), offsetBounds.getWidth(), clientRegion.getHeight());
            }
        }

        clientRegion = this.getChartModel().read(chart, clientRegion, this.renderContext, yAxis.isSecondary());
        return clientRegion;
    }

    /**
     * When one axis object is shared by several charts, it ends up bound to the last chart in
     * model order.
     */
    private void attachAxes() {
        for (Chart2 chart : getChartModel().getCharts()) {
            Chart2 chart2 = chart;
            if (chart2.isAxisBased()) {
                AxisGroupedChart gw = (AxisGroupedChart) chart2;
                gw.getPrimaryAxis().setChart(chart2);
                gw.getSecondaryAxis().setChart(chart2);
                gw.getPrimaryAxis().setChartSpaceHolder(this.renderContext);
                gw.getSecondaryAxis().setChartSpaceHolder(this.renderContext);
            }
        }

    }

    /**
     * Gives tick spacing to visible auto-category axes that have no formula entries yet and whose
     * series all lack categories.
     */
    private void applyTickSpacingToAll() {

        for (ChartAxis axis : getChartModel().getAxes()) {
            ChartAxis a = axis;
            if (!a.getHidden() && !a.getAxisFormulas().hasFormulas()) {
                if (a.isAutoCategoryType() && hasNoSeriesData(a)) {
                    setTickSpacing(a);
                }
            }
        }

    }

    /**
     * Non-drawable series add nothing to either axis.
     */
    private void layoutGroupSeries(Chart2 chart, ChartAxis xAxis, ChartAxis yAxis, int pointCount) {
        for (ChartSeries s : chart.getSeriesCollection()) {
            ChartSeries s1 = s;
            if (s1.isDrawable()) {
                this.layoutSeriesPair(s1, xAxis, yAxis, pointCount);
            }
        }
    }

    /**
     * Covers every axis in the model, including those no axis-based chart owns; attachAxes sets
     * the context again for group axes.
     */
    private void initAxes() {

        for (ChartAxis axis : getChartModel().getAxes()) {
            ((ChartAxis) axis).setChartSpaceHolder(this.renderContext);
        }

    }

    /**
     * With several charts in the chart space, takes the largest count over the axis-based charts
     * whose x-axis is on the same side; the chart itself is always included. For example, two
     * primary-side charts with 5 and 8 points both get 8.
     */
    private static int maxPointCount(Chart2 chart) {
        int pointCount = 0;
        if (chart.getChartSpace() != null && chart.getChartSpace().getCharts() != null && chart.getChartSpace().getCharts().size() > 1) {

            for (Chart2 chart2 : chart.getChartSpace().getCharts()) {
                Chart2 otherChart = chart2;
                if (otherChart.isAxisBased() && (chart == otherChart || chart.getAxisX().isSecondary() == otherChart.getAxisX().isSecondary())) {
                    pointCount = Math.max(pointCount, seriesPointCount(otherChart));
                }
            }
        } else {
            pointCount = seriesPointCount(chart);
        }

        return pointCount;
    }

    /**
     * Largest point count over drawable series. When categories and values are both numeric and
     * non-empty, the count is the smaller last index plus one. Categories ending at index 9 and
     * values at index 6 give 7, whatever getPointCount reports.
     */
    private static int seriesPointCount(Chart2 chart) {
        int pointCount = 0;

        for (ChartSeries s : chart.getSeriesCollection()) {
            ChartSeries series = s;
            if (series.isDrawable()) {
                int sPointCount = series.getPointCount();
                if (series.getCategories().isNumericData() && !series.getCategories().isEmpty() && series.getCategories().getItems().isNumeric() && !series.getValues().isEmpty() && series.getValues().getItems().isNumeric())
                    sPointCount = Math.min(series.getCategories().getItems().getLastIndex(), series.getValues().getItems().getLastIndex()) + 1;

                pointCount = Math.max(pointCount, sPointCount);
            }
        }

        return pointCount;
    }

    /**
     * X values and categories are formatted in place before the x-axis reads them, so the formula
     * set sees formatted items.
     */
    private void layoutSeriesPair(ChartSeries series, ChartAxis xAxis, ChartAxis yAxis, int pointCount) {
        formatAxisValues(series.getXValues(), xAxis);
        formatAxisValues(series.getCategories(), xAxis);
        if (!series.getCategories().isEmpty() || !xAxis.getAxisFormulas().hasFormulas()) {
            ensureLabelSpacing(xAxis, series);
            // X values are read when the axis has no entries yet, for the first series, or for a
            // stepped series whose categories have value type 2.
            if (!xAxis.getAxisFormulas().hasFormulas() || series.getIndex() == 0 || series.isStepped() && series.getCategories().getValueType() == 2)
                xAxis.getAxisFormulas().read(series.getXValues(), series.getXFormat(), pointCount);
        }

        this.applySeriesValues(series, yAxis, pointCount);
        applyDisplayUnit(yAxis, series);
        copySeriesLabels(xAxis, yAxis, series);
    }

    /**
     * Type-41 series give a running-total range and are skipped when hidden; type-42 series give a
     * 0-to-max range. Both send two entries, hence count 2. Other series send their own values,
     * with the shared point count when the model has a single group and the series is not smooth.
     */
    private void applySeriesValues(ChartSeries series, ChartAxis axis, int pointCount) {
        int count = 2;
        DataValues range;
        if (series.getSeriesType() == 41) {
            if (series.getHidden())
                return;
            range = computeCumulativeRange(series);
        } else if (series.getSeriesType() == 42) {
            range = scaleFromSeries(series, axis);
        } else {
            count = getChartModel().getGroups().size() == 1 && !series.getSmooth() ? pointCount : series.getPointCount();
            range = series.getValues();
        }

        axis.getAxisFormulas().read(range, series.getValueFormat(), count);
    }

    /**
     * Max starts at 0, so a series with only negative values gives the range 0 to 0. The axis
     * scaling is fixed to the same bounds.
     */
    private static DataValues scaleFromSeries(ChartSeries series, ChartAxis axis) {
        double max = 0.0D;

        for (DataItem item : series.getValues().getItems()) {
            DataItem s = item;
            max = Math.max(s.getValue(), max);
        }

        axis.getScaling().setMinimum(new AxisBound(0.0D));
        axis.getScaling().setMaximum(new AxisBound(max));
        return createRange(0.0D, max);
    }

    /**
     * With values 3, -5, 4 and nothing hidden, the totals are 3, -2, 2, giving min -2 and max 3.
     * If index 1 is hidden its total restarts at -5, so the totals are 3, -5, -1 and the range is
     * -5 to 3. Min starts at 0, so the range always includes 0.
     */
    private static DataValues computeCumulativeRange(ChartSeries series) {
        ArrayList hidden = series.getPointMeta().getHiddenIndices() == null ? new ArrayList() : series.getPointMeta().getHiddenIndices();
        double currentValue = 0.0D;
        // The most negative finite double; with zero points max keeps this value.
        double max = -17976931348623157E292D;
        double min = 0.0D;

        double actual;
        // Running total; a hidden point does not carry the previous total forward.
        for (int i = 0; i < series.getPointCount(); ++i) {
            boolean hiddenPoint = hidden.contains(i);
            DataItem item = series.getValues().getItem(i);
            // Missing items add 0 to the total.
            actual = DataItem.isMissing(item) ? 0.0D : item.getValue();
            currentValue = actual + (hiddenPoint ? 0.0D : currentValue);
            max = Math.max(max, currentValue);
            min = Math.min(min, currentValue);
        }

        return createRange(min, max);
    }

    /**
     * Wraps two entries in a type-2 source: index 0 holds min and index 1 holds max, the layout
     * the padding and smoothing code reads back by position.
     */
    private static DataValues createRange(double min, double max) {
        ValueBuilder builder = new ValueBuilder();
        AxisType range = new AxisType(2);
        range.setDimensions(2);
        range.add(new YValueEntry(0, min));
        range.add(new YValueEntry(1, max));
        builder.setSource(range);
        return new DataValues(builder);
    }

    /**
     * An axis that is visible, or whose chart is suppressed or excluded, is returned as is.
     * Otherwise the first same-side axis that is visible, on a non-deleted chart, and not in the
     * secondary case of a type-6 chart is returned. The fallback is the first secondary candidate
     * but the last primary candidate; it is null when no axis is on that side.
     */
    private ChartAxis findVisibleAxis(ChartAxis axis) {
        if (!axis.getHidden() || axis.getChart().isSuppressed() || axis.getChart().isExcluded()) {
            return axis;
        } else {
            ChartAxis first = null;

            for (ChartAxis a : getChartModel().getAxes()) {
                ChartAxis fixedItem = a;
                // For a hidden secondary category axis, only category axes are candidates.
                if (fixedItem.isSecondary() != axis.isSecondary() || axis.isCategoryType() && axis.isSecondary() && !fixedItem.isCategoryType())
                    continue;

                first = axis.isSecondary() && first != null ? first : fixedItem;
                if (!fixedItem.getHidden() && !fixedItem.getChart().isDeleted() && (axis.getChart().getChartType() != 6 || !axis.isSecondary()))
                    return fixedItem;
            }

            return first;
        }
    }

    private static void formatAxisValues(DataValues values, ChartAxis axis) {
        // Only category axes are formatted. Auto-category axes with numeric data are left alone,
        // as are category-type-2 axes whose value-type-2 items are all integers. Otherwise
        // non-empty data is formatted when its cache has value type 2 or the chart's series type
        // is 42.
        if (!axis.isCategoryType())
            return;
        else if (axis.isAutoCategoryType() && values.isNumericData() || axis.getCategoryType() == 2 && !values.isEmpty() && values.getValueType() == 2 && allValuesInteger(values))
            return;
        else if (!values.isEmpty() && (values.getCache().getValueType() == 2 || axis.getChart().getSeriesType() == 42)) {
            // Formatting is skipped in exactly the case where the axis is category type 0 with
            // numeric data, a live chart, a format string, and first-series categories. When there
            // are no format settings, the format is treated as source-linked.
            if (axis.getCategoryType() != 0 || !values.isNumericData() || axis.getChart().isDeleted() || axis.getNumberFormatSettings() == null || TextUtil.isNullOrEmpty(axis.getNumberFormatSettings().getFormat()) || axis.getChart().getSeriesCollection().getSeriesList().size() <= 0 || axis.getChart().getSeriesCollection().get(0).getCategories().isEmpty())
                values.getCache().applyFormat(axis.getFormatCode(), axis.getNumberFormatSettings() == null || axis.getNumberFormatSettings().isSourceLinked());
        }
    }

    /**
     * An empty collection counts as all integers.
     */
    private static boolean allValuesInteger(DataValues values) {

        for (DataItem item : values.getItems()) {
            DataItem value = item;
            if (!NumberUtil.isInteger(value.getValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies tick spacing for auto-category axes with no entries yet, when this series has
     * non-numeric categories of value type 1.
     */
    private static void ensureLabelSpacing(ChartAxis axis, ChartSeries series) {
        if (axis.isAutoCategoryType() && !axis.getAxisFormulas().hasFormulas() && !series.getCategories().isEmpty() && !series.getCategories().isNumericData() && series.getCategories().getValueType() == 1)
            setTickSpacing(axis);
    }

    /**
     * Matches the configuration that formatAxisValues leaves unformatted, further requiring a
     * non-auto axis without entries and first-series categories of value type 2. It then sets
     * property 2 and applies LabelSkipLayout.
     */
    private void enableLabelSkipping(ChartAxis axis) {
        if (!axis.getChart().isExcluded()) {
            if (axis.getCategoryType() == 0 && !axis.isAutoCategoryType() && !axis.getAxisFormulas().hasFormulas() && axis.getChart().getSeriesCollection().getSeriesList().size() > 0 && !axis.getChart().getSeriesCollection().get(0).getCategories().isEmpty() && axis.getChart().getSeriesCollection().get(0).getCategories().isNumericData() && axis.getChart().getSeriesCollection().get(0).getCategories().getValueType() == 2 && !axis.getChart().isDeleted() && axis.getNumberFormatSettings() != null && !TextUtil.isNullOrEmpty(axis.getNumberFormatSettings().getFormat())) {
                this.labelsAdjusted = true;
                axis.getProperties().put(2, Boolean.TRUE);
                axis.read(new LabelSkipLayout(axis));
            }

        }
    }

    /**
     * Fixed units override the computed spacing, truncated toward zero with a floor of 1: a major
     * unit of 3.7 gives 3, and 0.5 gives 1.
     */
    private static void setTickSpacing(ChartAxis axis) {
        axis.read(new TickSpacing(axis));
        if (!axis.getMajorUnitIsAuto()) {
            axis.getTickLabels().setSpacing(Math.max(1, (int) axis.getMajorUnit()));
        }

        if (!axis.getMinorUnitIsAuto()) {
            axis.setTickMarkSpacing(Math.max(1, (int) axis.getMinorUnit()));
        }

    }

    /**
     * True when the axis has no series or every series has empty categories.
     */
    private static boolean hasNoSeriesData(ChartAxis axis) {

        for (ChartSeries s : axis.getSeriesList()) {
            ChartSeries series = s;
            if (!series.getCategories().isEmpty())
                return false;
        }

        return true;
    }

    /**
     * Divides each non-empty raw cache value in place by the display unit, so 2500 with a unit of
     * 1000 becomes 2.5.
     */
    private static void applyDisplayUnit(ChartAxis axis, ChartSeries series) {
        if (axis.getDisplayUnit().isDefined()) {
            for (int i = 0; i < series.getPointCount(); ++i) {
                YValueEntry y = ObjectUtils.read(series.getValues().getCache().getRaw(i), YValueEntry.class);
                if (!DataItem.isEmptyItem(y)) {
                    y.setValue(y.getValue() / axis.getDisplayUnit().getValue());
                }
            }
        }
    }

    /**
     * For each valid link, the link's categories go to the x-axis when the linked series has
     * categories, and its data values always go to the y-axis. No format is passed, and the count
     * is the cache size.
     */
    private static void copySeriesLabels(ChartAxis xAxis, ChartAxis yAxis, ChartSeries series) {

        for (SeriesLink s : series.getLinks()) {
            SeriesLink link = s;
            if (link.isValid()) {
                if (!link.getSeries().getCategories().isEmpty()) {
                    xAxis.getAxisFormulas().read(link.getCategoryValues(), null, link.getCategoryValues().getCache().getCount());
                }

                yAxis.getAxisFormulas().read(link.getDataValues(), null, link.getDataValues().getCache().getCount());
            }
        }

    }

    /**
     * Runs after applyAxisPadding so the bound entries exist. Each smoothed series is checked on
     * its x and y axes, max bound first and then min bound.
     */
    private void applySmoothing() {
        for (Chart2 chart : getChartModel().getCharts()) {
            Chart2 chart2 = chart;
            if (!chart2.isAxisBased())
                continue;

            SmoothableChart smoothable = ObjectUtils.read(chart2, SmoothableChart.class);
            AxisGroupedChart gw = (AxisGroupedChart) chart2;
            ChartAxis xAxis = this.findVisibleAxis(gw.getPrimaryAxis());
            ChartAxis yAxis = this.findVisibleAxis(gw.getSecondaryAxis());

            for (ChartSeries s : chart2.getSeriesCollection()) {
                ChartSeries series = s;
                // A series counts as smoothed when either the chart or the series itself is
                // smooth.
                if (smoothable != null && smoothable.getSmooth() || series.getSmooth()) {
                    adjustSmoothedValues(xAxis, series.getCategories(), true);
                    adjustSmoothedValues(yAxis, series.getValues(), true);
                    adjustSmoothedValues(xAxis, series.getCategories(), false);
                    adjustSmoothedValues(yAxis, series.getValues(), false);
                }
            }
        }

    }

    /**
     * Acts only when exactly one of the two bound entries is finite and the chosen one, index 1
     * for max or 0 for min, is that finite bound. It scans for the first point equal to the bound
     * that has a previous value and a non-empty next item and is not flat on both sides. With
     * values 2, 5, 3 and max bound 5, next is 2 and prev is 3.
     */
    private static void adjustSmoothedValues(ChartAxis axis, DataValues values, boolean maxBounds) {
        if (hasMixedSignRange(axis)) {
            double bound = maxBounds ? ((DataItem) axis.getAxisFormulas().getEntries().get(1)).getValue() : ((DataItem) axis.getAxisFormulas().getEntries().get(0)).getValue();
            if (MathUtil.isFinite(bound)) {
                if (values.getCache() != null) {
                    double previous = Double.NaN;

                    // The last item is skipped because each check also reads item i + 1.
                    for (int i = 0; i < values.getCache().getCount() - 1; ++i) {
                        YValueEntry y = ObjectUtils.read(values.getItem(i), YValueEntry.class);
                        if (!DataItem.isEmptyItem(y)) {
                            double value = y.getValue();
                            DataItem nextItem = values.getItem(i + 1);
                            if (!Double.isNaN(previous) && !DataItem.isEmptyItem(nextItem) && MathUtil.isEqual(value, bound) && (!MathUtil.isEqual(value, previous) || !MathUtil.isEqual(value, nextItem.getValue()))) {
                                double next = value - nextItem.getValue();
                                double prev = value - previous;
                                if (isSignConsistent(maxBounds, next, prev)) {
                                    updateExtremePoint(maxBounds, next, prev, axis, y);
                                    break;
                                }
                            } else {
                                // Previous moves forward only on points not taken as candidates.
                                previous = value;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * For the min bound both differences are negated, so a trough qualifies in the same way a peak
     * does for the max bound.
     */
    private static boolean isSignConsistent(boolean maxBounds, double next, double prev) {
        double scale = maxBounds ? 1.0D : -1.0D;
        return MathUtil.isNonNegative(scale * next, 0.0D) && MathUtil.isNonNegative(scale * prev, 0.0D);
    }

    /**
     * When both differences are finite the result is prev, so the earlier example adds an entry of
     * 0.3 (3 / 10) at the point's index with its format code.
     */
    private static void updateExtremePoint(boolean maxBounds, double next, double prev, ChartAxis axis, YValueEntry y) {
        double first = MathUtil.isFinite(next) ? prev : next;
        double second = MathUtil.isFinite(prev) ? first : prev;
        double result = maxBounds ? Math.min(first, second) : Math.max(first, second);
        axis.getAxisFormulas().add(new YValueEntry(y.getIndex(), result / 10.0D, y.getFormatCode()));
    }

    /**
     * Requires formula entries in a type-2 list, and is true when exactly one of the entries at
     * index 0 and 1 is finite.
     */
    private static boolean hasMixedSignRange(ChartAxis axis) {
        if (axis.getAxisFormulas().hasFormulas() && axis.getAxisFormulas().listCollection.getType() == 2) {
            return MathUtil.isFinite(((DataItem) axis.getAxisFormulas().getEntries().get(0)).getValue()) ^ MathUtil.isFinite(((DataItem) axis.getAxisFormulas().getEntries().get(1)).getValue());
        } else {
            return false;
        }
    }

    /**
     * Replacement is done only when the model has at least two charts and at least one axis.
     */
    private void syncHiddenAxes(boolean secondary) {
        if (this.getChartModel().getCharts().size() >= 2) {
            if (this.getChartModel().getAxes().size() != 0) {
                this.replaceHiddenAxes(secondary);
            }
        }
    }

    /**
     * All hidden axes on the requested side are gathered first, and the swaps run in a second
     * pass.
     */
    private void replaceHiddenAxes(boolean secondary) {
        ArrayList<ChartAxis> axes = new ArrayList<>();

        for (ChartAxis axis : getChartModel().getAxes()) {
            ChartAxis a = axis;
            if (a.isSecondary() == secondary && a.getHidden())
                ListUtil.read(axes, a);
        }

        for (ChartAxis axis : axes) {
            ChartAxis axis3 = axis;
            ChartAxis fixedAxis = this.findVisibleAxis(axis3);
            if (fixedAxis != axis3) this.swapAxisWith(fixedAxis, axis3);
        }
    }

    /**
     * The copy of the visible axis takes the hidden axis's ids and context, drops its gridlines
     * and is flagged hidden. When the two cross axes differ in cross-between, the hidden cross
     * axis is copied with the visible setting and attached to the copy. Every chart that pointed
     * at the hidden axis is then relinked.
     */
    private void swapAxisWith(ChartAxis visible, ChartAxis hidden) {
        ChartAxis clone = visible.deepCopy();
        clone.setAxisId(hidden.getAxisId());
        clone.setCrossAxisId(hidden.getCrossAxisId());
        clone.setMajorGridlines((GridlineFormat) null);
        clone.setMinorGridlines((GridlineFormat) null);
        clone.setHiddenFlag(true);
        clone.setChartSpaceHolder(hidden.getChartSpaceHolder());
        ChartAxis crossAxis = null;
        if (visible.getCrossAxis().getCrossBetween() != hidden.getCrossAxis().getCrossBetween()) {
            crossAxis = hidden.getCrossAxis().deepCopy();
            crossAxis.setCrossBetween(visible.getCrossAxis().getCrossBetween());
            crossAxis.setChartSpaceHolder(hidden.getCrossAxis().getChartSpaceHolder());
            clone.setCrossAxis(crossAxis);
        }

        for (Chart2 chart : getChartModel().getCharts()) {
            Chart2 chart2 = chart;
            relinkSeriesAxes(chart2, hidden, clone, crossAxis);
        }
    }

    /**
     * Charts that are not AxisGroupedChart are ignored. If the primary axis matched, the secondary
     * axis becomes the new cross axis when given, so the later secondary check matches only when
     * the old axis filled both slots.
     */
    private static void relinkSeriesAxes(Chart2 chart, ChartAxis oldAxis, ChartAxis newAxis, ChartAxis newCross) {
        AxisGroupedChart group = (AxisGroupedChart)ObjectUtils.read(chart, AxisGroupedChart.class);
        if (group == null)
            return;
        if (group.getPrimaryAxis() == oldAxis) {
            if (newCross != null)
                group.setSecondaryAxis(newCross);

            group.setPrimaryAxis(newAxis);
        }

        if (group.getSecondaryAxis() == oldAxis) {
            if (newCross != null)
                group.setPrimaryAxis(newCross);

            group.setSecondaryAxis(newAxis);
        }

    }

    /**
     * Copies the x values of the first group of the x-axis's chart into the categories of every
     * series on the source axis. When that chart has no groups, those categories are formatted
     * against the x-axis instead.
     */
    private static void propagateCategories(ChartAxis xAxis, ChartAxis sourceAxis) {
        DataValues categories = xAxis.getChart().getAxisGroups().size() > 0 ? xAxis.getChart().getFirstGroup().getXValues() : null;

        for (ChartSeries series : sourceAxis.getSeriesList()) {
            if (categories == null)
                formatAxisValues(series.getCategories(), xAxis);
            else
                series.getCategories().copyFrom(categories);
        }
    }

    /**
     * The region starts from the first axis: box, or shiftBounds(box) outside primary layout when
     * sync is false and its chart is not suppressed. When sync is true, each visible secondary
     * axis narrows it further, cumulatively. Every axis then gets the same final region; with no
     * axes nothing is set.
     */
    private void alignAxes(boolean sync, BoundsRect box) throws Exception {
        BoundsRect clientRegion = BoundsRect.EMPTY;

        for (ChartAxis axis : getChartModel().getAxes()) {
            ChartAxis a = axis;
            if (clientRegion.isEmpty()) {
                clientRegion = !this.isPrimaryLayout() && !sync && !a.getChart().isSuppressed() ? this.shiftBounds(box) : box;
            }

            if (a.isSecondary() && !a.getHidden()) {
                clientRegion = sync ? offsetBoundsForLabels(clientRegion, box, a.getChart(), this.renderContext) : clientRegion;
            }
        }

        for (ChartAxis axis1 : getChartModel().getAxes()) {
            ChartAxis a1 = axis1;
            a1.setParentGroup(clientRegion);
        }

    }

    /**
     * Moves the left edge right by the default shift, or up to the shift when box starts left of
     * it, then narrows again by the shift minus bottomShift. With a shift of 10, x 4 and width
     * 100: left 10, width 94, then 84 when bottomShift is 0.
     */
    private BoundsRect shiftBounds(BoundsRect box) {
        float xShift = ObjectUtils.getDefault(11);
        float left;
        float width;
        if (box.getX() < xShift) {
            left = xShift;
            width = box.getWidth() - (xShift - box.getX());
        } else {
            left = box.getX() + xShift;
            width = box.getWidth() - xShift;
        }

        float bottomShift = Float.intBitsToFloat((int) this.renderContext.getSize()) - box.getBottom();
        bottomShift = bottomShift < xShift ? bottomShift : 0.0F;

        width -= xShift - bottomShift;
        return new BoundsRect(left, box.getY(), width, box.getHeight());
    }

    /**
     * Acts only outside primary layout, for a chart that is neither deleted nor suppressed and
     * whose secondary axis is visible and secondary. It removes the measured label width plus
     * tick-label offset from the width. The left edge moves right only when the axis's effective
     * position is 1.
     */
    private BoundsRect offsetBoundsForLabels(BoundsRect layoutBounds, BoundsRect sourceBox, Chart2 chart, ChartConverterContext renderContext) throws Exception {
        AxisGroupedChart gw = (AxisGroupedChart)chart;
        if (!this.isPrimaryLayout() && !chart.isDeleted() && !chart.isSuppressed() && !gw.getSecondaryAxis().getHidden() && gw.getSecondaryAxis().isSecondary()) {
            AxisOffsetCalculator offsets = new AxisOffsetCalculator(renderContext, this.isPrimaryLayout(), gw.getPrimaryAxis(), gw.getSecondaryAxis().getAxisFormulas().getFormulaRef(), chart, sourceBox);
            long offset = offsets.read(renderContext.getDrawingContext(), false, gw.getSecondaryAxis(), sourceBox.getWidth());
            float labelWidth = Float.intBitsToFloat((int) offset) + gw.getSecondaryAxis().getTickLabelOffsetY();
            float contentLeft = gw.getSecondaryAxis().getEffectivePosition() == 1 ? layoutBounds.getX() + labelWidth : layoutBounds.getX();
            float contentWidth = layoutBounds.getWidth() - labelWidth;
            return new BoundsRect(contentLeft, layoutBounds.getY(), contentWidth, layoutBounds.getHeight());
        }

        return layoutBounds;
    }

    /**
     * Read through the context chain on every call.
     */
    private AxisCollection getChartModel() {
        return this.renderContext.getChartSpace().getContainer().getChartModel();
    }

    /**
     * A model without a layout is never primary.
     */
    private boolean isPrimaryLayout() {
        if (this.getChartModel().getLayout() != null && this.getChartModel().getLayout().getMode() == 0) {
            return true;
        }

        return false;
    }
}

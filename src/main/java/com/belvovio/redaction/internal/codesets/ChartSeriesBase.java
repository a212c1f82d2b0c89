/*
 * Holds the points of one chart series and turns their raw data into plotted values. updateLayout
 * first stacks or normalizes primary values by chart type, then fills in secondary (category or X)
 * values, attaches a LeftSegment or RightSegment child to each non-empty point that has a left or
 * right label, creates one element per series spec, and last runs values through any enabled axis
 * scale. Stacking reads the series listed before this one in the shared ChartLayoutContext, so it
 * depends on the order of that seriesList. Afterwards the computeRange methods fold points,
 * segments and elements into min/max bounds passed as one-element arrays. applyFormat,
 * layoutElements and finalizeSegments pass later layout steps on to the children.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.DoubleHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;
import java.util.Iterator;

abstract class ChartSeriesBase extends LayoutElement {
    @Override
    public int getSeriesKind() {
        return 2;
    }

    /**
     * Series model: its series type chooses the stacking, axis and scaling branches below, and its
     * series specs drive element creation.
     */
    private ChartModel chart;
    /**
     * Layout state shared by all series: both axes, seriesList and getPointsAt, through which this
     * series reads the points of other series.
     */
    private ChartLayoutContext chartData;
    /**
     * Package-visible so that accumulateStackedValues, running in a later series, can read the
     * points at the same index in this one.
     */
    com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<ChartPoint> points = new com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<ChartPoint>();
    protected com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<ChartContainerBase> labels = new com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<ChartContainerBase>();
    protected com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<LeaderLine> trendlines = new com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<LeaderLine>();
    protected com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<ChartElement> elements = new com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<ChartElement>();
    protected com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<SeriesMarker> markers = new com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<SeriesMarker>();
    /**
     * Filled by updateLayout for points with a left label; their bounds are scaled on the
     * horizontal axis and widen the secondary range of non-scatter series.
     */
    protected com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<LeftSegment> leftSegments = new com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<LeftSegment>();
    /**
     * Filled by updateLayout for points with a right label; their bounds are scaled on the
     * vertical axis and widen the primary range.
     */
    protected com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<RightSegment> rightSegments = new com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList<RightSegment>();

    protected ChartSeriesBase(ChartLayoutContext chartData, ChartModel chart) {
        this.chart = chart;
        this.chartData = chartData;
    }

    /**
     * The order is significant: stacking works on unscaled primary values, segments and elements
     * are created before applyValueScaling so that their bounds are scaled too, and element
     * recalculation runs only inside that final scaling step.
     */
    void updateLayout() {
        // The column check comes first, so a type that is both column and stacked only
        // accumulates. Stacked types are normalized to fractions of the index total. Any other
        // type keeps its primary values unchanged.
        if (AxisTypeConverter.isColumnType(getChart().getSeriesType().getType())) {
            accumulateStackedValues();
        } else if (AxisTypeConverter.isStackedType(getChart().getSeriesType().getType())) {
            normalizeStackedValues();
        }
        adjustPointValues();
        {
            Iterator<ChartPoint> pointIterator = points.iterator();
            try {
                while (pointIterator.hasNext()) {
                    ChartPoint p = pointIterator.next();
                    // Only non-empty points get segments. Each segment is both kept in its list
                    // and added as a child, so updateChildren reaches it as well as the range and
                    // format code.
                    if (p.getPointData().getLeftLabel() != null && !p.getPointData().isEmpty()) {
                        LeftSegment leftSegment = new LeftSegment(p);
                        leftSegments.addItem(leftSegment);
                        addChild(leftSegment);
                    }
                    if (p.getPointData().getRightLabel() != null && !p.getPointData().isEmpty()) {
                        RightSegment rightSegment = new RightSegment(p);
                        rightSegments.addItem(rightSegment);
                        addChild(rightSegment);
                    }
                }
            } finally {
                // The iterator is disposed only if it implements IDisposable, and this runs even
                // when the loop throws.
                if (NumericHelper.isInstanceOf(pointIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                    ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) pointIterator).dispose();
                }
            }
        }
        // Elements are created only when there is at least one spec and at least two points; a
        // single-point series gets none.
        if (getChart().getSeriesSpecs().size() > 0 && points.size() > 1) {
            {
                Iterator<ElementSpec> specIterator = getChart().getSeriesSpecs().iterator();
                try {
                    while (specIterator.hasNext()) {
                        ElementSpec spec = specIterator.next();
                        ChartElement element = null;
                        // The spec's type index selects which element class is built; each element
                        // is given this series so it can read its points.
                        switch (spec.getInfo().getTypeIndex()) {
                        case 0:
                            element = new AverageLineElement(spec, this);
                            break;
                        case 1:
                            element = new LinearTrendElement(spec, this);
                            break;
                        case 2:
                            element = new ExponentialTrendElement(spec, this);
                            break;
                        case 3:
                            element = new PolynomialTrendElement(spec, this);
                            break;
                        case 4:
                            element = new MovingAverageElement(spec, this);
                            break;
                        case 5:
                            element = new PowerTrendElement(spec, this);
                            break;
                        }

                        elements.addItem(element);
                        addChild(element);

                    }
                } finally {
                    if (NumericHelper.isInstanceOf(specIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) specIterator).dispose();
                    }
                }
            }
        }
        applyValueScaling();
    }

    /**
     * Secondary values are the point positions along the other axis. Axis id 2 takes the
     * horizontal axis and id 4 the vertical; with any other id axis stays null, so neither type
     * branch runs.
     */
    private void adjustPointValues() {
        Axis axis = null;
        if (AxisTypeConverter.getAxisId(
                getChart().getSeriesType().getType()) == 2) {
            axis = getChartData().horizontalAxis;
        }
        if (AxisTypeConverter.getAxisId(
                getChart().getSeriesType().getType()) == 4) {
            axis = getChartData().verticalAxis;
        }
        // On a value axis, each point parses its category text: scale type 0 reads category items,
        // any other type reads values. The loop stops at the shorter list. Every visited point
        // gets the category value, but only non-empty points with non-empty text get the secondary
        // value; the rest keep what they had.
        if (NumericHelper.isOfType(axis, ValueAxis.class)) {
            com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList categoryItems =
                    axis.getScale().getScaleType() == 0
                            ? getChart().getCategories().getCategoryItems()
                            : getChart().getCategories().getValues();
            for (int i = 0; i < points.size() && i < categoryItems.size(); i++) {
                double parsedValue = ValueAxis.parseValue(((CategoryItem) categoryItems.get(i)).getTextValue());
                points.get(i).getPointData().setCategoryValue(parsedValue);
                if (!points.get(i).getPointData().isEmpty() &&
                        !"".equals(((CategoryItem) categoryItems.get(i)).getTextValue().toString())) {
                    points.get(i).setSecondaryValue(parsedValue);
                }
            }
        } else if (NumericHelper.isOfType(axis, CategoryAxis.class)) {
            // On a category axis, points sit at 1-based slots, so the third point gets 3.0.
            for (int i = 0; i < points.size(); i++) {
                {
                    points.get(i).setSecondaryValue(i + 1.0);
                }
            }

        }
        // For axis id 5, when no non-empty point has a secondary value that is a number but at
        // least one point has data, positions fall back to slots 1, 2, 3 and so on. On a category
        // horizontal axis each slot is shifted by half, so index 0 becomes 1.5. If every point is
        // empty, nothing changes.
        if (AxisTypeConverter.getAxisId(getChart().getSeriesType().getType()) == 5) {
            boolean bubble = true;
            boolean anyValue = false;
            for (int i = 0; i < points.size(); i++) {
                if (!anyValue && !points.get(i).getPointData().isEmpty()) {
                    anyValue = true;
                }
                if (!points.get(i).getPointData().isEmpty() &&
                        !DoubleHelper.isNaN(points.get(i).getSecondaryValue())) {
                    bubble = false;
                    break;
                }
            }

            if (bubble && anyValue) {
                for (int i = 0; i < points.size(); i++) {
                    points.get(i).setSecondaryValue(i + 1.0);
                    if (NumericHelper.isOfType(getChartData().horizontalAxis, CategoryAxis.class)) {
                        points.get(i).setSecondaryValue(points.get(i).getSecondaryValue() + 0.5);
                    }
                }
            }
            return;
        }
    }

    /**
     * Runs values through an axis scale only when that scale's options are enabled. Ids 2 and 3
     * scale primary values on the vertical axis, 4 on the horizontal axis, and 5 scales primary
     * values on the vertical and secondary values on the horizontal. Any other id scales no
     * points, but segments are still scaled and elements recalculated.
     */
    private void applyValueScaling() {
        switch (AxisTypeConverter.getAxisId(getChart().getSeriesType().getType())) {
        case 2:
        case 3:
            if (getChartData().verticalAxis.getScale().getScaleOptions().isEnabled()) {
                for (int i = 0; i < points.size(); i++) {
                    // A zero value is not passed to the scale; the point is marked empty and
                    // hidden instead, so later range scans that skip empty points ignore it.
                    if (points.get(i).getPrimaryValue() == 0.0) {
                        points.get(i).getPointData().setEmpty(true);
                        points.get(i).setVisible(false);
                    } else {
                        points.get(i).setPrimaryValue(
                                getChartData().verticalAxis.getScale().scale(points.get(i).getPrimaryValue()));
                    }
                }
            }
            break;
        case 4:
            if (getChartData().horizontalAxis.getScale().getScaleOptions().isEnabled()) {
                for (int i = 0; i < points.size(); i++) {
                    if (points.get(i).getPrimaryValue() == 0.0) {
                        points.get(i).getPointData().setEmpty(true);
                        points.get(i).setVisible(false);
                    } else {
                        points.get(i).setPrimaryValue(
                                getChartData().horizontalAxis.getScale().scale(points.get(i).getPrimaryValue()));
                    }
                }
            }
            break;
        case 5:
            if (getChartData().verticalAxis.getScale().getScaleOptions().isEnabled()) {
                for (int i = 0; i < points.size(); i++) {
                    if (points.get(i).getPrimaryValue() == 0.0) {
                        points.get(i).getPointData().setEmpty(true);
                        points.get(i).setVisible(false);
                    } else {
                        points.get(i).setPrimaryValue(getChartData().verticalAxis.getScale().scale(points.get(i).getPrimaryValue()));
                    }
                }
            }
            // For id 5 the second pass may hide a point the first pass kept, so a zero in either
            // coordinate hides the point.
            if (getChartData().horizontalAxis.getScale().getScaleOptions().isEnabled()) {
                for (int i = 0; i < points.size(); i++) {
                    if (points.get(i).getSecondaryValue() == 0.0) {
                        points.get(i).getPointData().setEmpty(true);
                        points.get(i).setVisible(false);
                    } else {
                        points.get(i).setSecondaryValue(getChartData().horizontalAxis.getScale().scale(points.get(i).getSecondaryValue()));
                    }
                }

            }
            break;
        }
        // Segment bounds follow their axis scales whatever the axis id. Bounds equal to 0.0 are
        // left as they are, unlike points, which are hidden.
        if (getChartData().verticalAxis.getScale().getScaleOptions().isEnabled()) {
            {
                Iterator<RightSegment> rightIterator = rightSegments.iterator();
                try {
                    while (rightIterator.hasNext()) {
                        RightSegment rightSegment = rightIterator.next();
                        if (rightSegment.getMin() != 0.0)
                            rightSegment.setMin(getChartData().verticalAxis.getScale().scale(rightSegment.getMin()));
                        if (rightSegment.getMax() != 0.0)
                            rightSegment.setMax(getChartData().verticalAxis.getScale().scale(rightSegment.getMax()));
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(rightIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) rightIterator).dispose();
                    }
                }
            }
        }
        if (getChartData().horizontalAxis.getScale().getScaleOptions().isEnabled()) {
            {
                Iterator<LeftSegment> leftIterator = leftSegments.iterator();
                try {
                    while (leftIterator.hasNext()) {
                        LeftSegment leftSegment = leftIterator.next();
                        if (leftSegment.getMin() != 0.0)
                            leftSegment.setMin(getChartData().horizontalAxis.getScale().scale(leftSegment.getMin()));
                        if (leftSegment.getMax() != 0.0)
                            leftSegment.setMax(getChartData().horizontalAxis.getScale().scale(leftSegment.getMax()));
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(leftIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) leftIterator).dispose();
                    }
                }
            }
        }
        {
            {
                // Elements are recalculated last, after the points and segments they belong to
                // have been scaled.
                Iterator<ChartElement> elementIterator = elements.iterator();
                try {
                    while (elementIterator.hasNext()) {
                        ChartElement element = elementIterator.next();
                        element.recalculate();
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(elementIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) elementIterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Stacks first, then divides each cumulative value by the absolute total of all series at that
     * index, rounded to 10 decimal places. For example, with stack values 2, 3 and 5 at one index
     * the total is 10, so a stacked primary value of 5 becomes 0.5.
     */
    private void normalizeStackedValues() {
        accumulateStackedValues();
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setPrimaryValue(MathHelper.round(1.0 / getStackTotal(i) * points.get(i).getPrimaryValue(), 10));
            // A NaN quotient, for example from a NaN primary value, is stored as 0.
            if (DoubleHelper.isNaN(points.get(i).getPrimaryValue())) {
                points.get(i).setPrimaryValue(0);
            }
        }
    }

    /**
     * Adds to each point the stack values at the same index in every series listed before this
     * one; an earlier series with fewer points adds nothing at that index. For area and scatter
     * types, a negative point adds only the earlier values that are 0 or below, and any other
     * point adds the earlier positive ones. For example, with earlier values 4 and -1 and an own
     * value of -2, the point adds -1; other types add 3.
     */
    private void accumulateStackedValues() {
        int asPercent = AxisTypeConverter.isAreaType(getChart().getSeriesType().getType()) || AxisTypeConverter.isScatterType(getChart().getSeriesType().getType()) ? 1 : 0;
        for (int i = 0; i < points.size(); i++) {
            double posAccum = 0.0;
            double negAccum = 0.0;
            // If this series is not in seriesList, indexOf gives -1 and no earlier values are
            // added.
            for (int j = 0; j < getChartData().seriesList.indexOf(this); j++) {
                if (getChartData().seriesList.get(j).points.size() - 1 >= i) {
                    ChartPoint p = getChartData().seriesList.get(j).points.get(i);
                    if (p.getPointData().getStackValue() <= 0.0 && asPercent != 0) {
                        negAccum += p.getPointData().getStackValue();
                    } else {
                        posAccum += p.getPointData().getStackValue();
                    }
                }
            }
            if (points.get(i).getPointData().getStackValue() < 0.0 && asPercent != 0) {
                points.get(i).setPrimaryValue(points.get(i).getPrimaryValue() + negAccum);
            } else {
                points.get(i).setPrimaryValue(points.get(i).getPrimaryValue() + posAccum);
            }
        }
    }

    /**
     * Sums the absolute stack values of every series' point at this index; -2 and 3 give 5. A
     * total of 0 becomes 1, so callers can divide by it.
     */
    final double getStackTotal(int index) {
        double total = 0.0;
        ChartPoint[] values = getChartData().getPointsAt(index);
        for (int j = 0; j < values.length; j++) {
            total += MathHelper.abs(values[j].getPointData().getStackValue());
        }
        if (total == 0.0) {
            total = 1.0;
        }

        return total;
    }

    /**
     * Same sum over entries 0 through uptoIndex inclusive, but without the zero guard. uptoIndex
     * must be below the length of the array getPointsAt returns.
     */
    final double getPartialStackTotal(int index, int uptoIndex) {
        double total = 0.0;
        ChartPoint[] values = getChartData().getPointsAt(index);
        for (int j = 0; j <= uptoIndex; j++) {
            total += MathHelper.abs(values[j].getPointData().getStackValue());
        }

        return total;
    }

    /**
     * Hands the context to every right segment, then every left segment; elements are not given
     * the context here.
     */
    protected final void applyFormat(LayoutContext context) {
        {
            {
                Iterator<RightSegment> rightIterator = rightSegments.iterator();
                try {
                    while (rightIterator.hasNext()) {
                        RightSegment rightSegment = rightIterator.next();
                        rightSegment.applyContext(context);
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(rightIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) rightIterator).dispose();
                    }
                }
            }
            {
                Iterator<LeftSegment> leftIterator = leftSegments.iterator();
                try {
                    while (leftIterator.hasNext()) {
                        LeftSegment leftSegment = leftIterator.next();
                        leftSegment.applyContext(context);
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(leftIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) leftIterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Each element's getLayoutElements is called for its effect; the result is not used here.
     */
    protected final void layoutElements() {
        {
            Iterator<ChartElement> elementIterator = elements.iterator();
            try {
                while (elementIterator.hasNext()) {
                    ChartElement element = elementIterator.next();
                    element.getLayoutElements();
                }
            } finally {
                if (NumericHelper.isInstanceOf(elementIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                    ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) elementIterator).dispose();
                }
            }
        }
    }

    /**
     * Each segment is measured before its layout elements are requested, right segments before
     * left ones.
     */
    protected final void finalizeSegments() {
        {
            {
                Iterator<RightSegment> rightIterator = rightSegments.iterator();
                try {
                    while (rightIterator.hasNext()) {
                        RightSegment rightSegment = rightIterator.next();
                        rightSegment.measure();
                        rightSegment.getLayoutElements();
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(rightIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) rightIterator).dispose();
                    }
                }
            }
            {
                Iterator<LeftSegment> leftIterator = leftSegments.iterator();
                try {
                    while (leftIterator.hasNext()) {
                        LeftSegment leftSegment = leftIterator.next();
                        leftSegment.measure();
                        leftSegment.getLayoutElements();
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(leftIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) leftIterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Primary-axis range. collectPointRange must come first because it overwrites both bounds;
     * segments and elements after it can only widen them.
     */
    final void computeRange(double[] minOut, double[] maxOut) {
        collectPointRange(minOut, maxOut);
        collectSegmentRange(minOut, maxOut);
        collectElementRange(minOut, maxOut);
    }

    /**
     * Secondary-axis range, built the same way: the first step resets the bounds and the later
     * ones only widen them.
     */
    final void computeRangeAlt(double[] minOut, double[] maxOut) {
        collectValueRange(minOut, maxOut);
        collectSegmentValueRange(minOut, maxOut);
        collectElementRangeAlt(minOut, maxOut);
    }

    /**
     * Seeds both bounds from point 0 even if it is empty, so the list must hold at least one
     * point. Later empty points are skipped except on column types, where their primary values
     * still count.
     */
    void collectPointRange(double[] minOut, double[] maxOut) {
        minOut[0] = points.get(0).getPrimaryValue();
        maxOut[0] = minOut[0];
        if (points.size() > 1) {
            for (int i = 1; i < points.size(); i++) {
                if (points.get(i).getPointData().isEmpty()) {
                    if (!AxisTypeConverter.isColumnType(
                            getChart().getSeriesType().getType())) {
                        continue;
                    }
                } else {
                    DoubleHelper.areEqual(points.get(i).getPrimaryValue(), maxOut[0]);
                }
                if (points.get(i).getPrimaryValue() > maxOut[0]) {
                    maxOut[0] = points.get(i).getPrimaryValue();
                }
                if (points.get(i).getPrimaryValue() < minOut[0]) {
                    minOut[0] = points.get(i).getPrimaryValue();
                }
            }
        }
    }

    /**
     * Only widens: a right segment's max above, or min below, the current bounds replaces that
     * bound.
     */
    private void collectSegmentRange(double[] minOut, double[] maxOut) {
        {
            Iterator<RightSegment> rightIterator = rightSegments.iterator();
            try {
                while (rightIterator.hasNext()) {
                    RightSegment rightSegment = rightIterator.next();
                    if (rightSegment.getMax() > maxOut[0]) {
                        maxOut[0] = rightSegment.getMax();
                    }
                    if (rightSegment.getMin() < minOut[0]) {
                        minOut[0] = rightSegment.getMin();
                    }
                }
            } finally {
                if (NumericHelper.isInstanceOf(rightIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                    ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) rightIterator).dispose();
                }
            }
        }
    }

    /**
     * Each element widens the primary bounds in place through the shared arrays.
     */
    private void collectElementRange(double[] minOut, double[] maxOut) {
        {
            {
                Iterator<ChartElement> elementIterator = elements.iterator();
                try {
                    while (elementIterator.hasNext()) {
                        ChartElement element = elementIterator.next();
                        element.expandPrimaryRange(minOut, maxOut);
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(elementIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) elementIterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Each element widens the secondary bounds in place through the shared arrays.
     */
    private void collectElementRangeAlt(double[] minOut, double[] maxOut) {
        {
            Iterator<ChartElement> elementIterator = elements.iterator();
            try {
                while (elementIterator.hasNext()) {
                    ChartElement element = elementIterator.next();
                    element.expandSecondaryRange(minOut, maxOut);
                }
            } finally {
                if (NumericHelper.isInstanceOf(elementIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                    ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) elementIterator).dispose();
                }
            }
        }
    }

    /**
     * Scatter types take the primary point range here. Otherwise both bounds are seeded from point
     * 0's secondary value and widened over non-empty points. Because NaN never compares as larger
     * or smaller, a NaN bound is replaced by the next non-empty value.
     */
    final void collectValueRange(double[] minOut, double[] maxOut) {
        if (AxisTypeConverter.isScatterType(getChart().getSeriesType().getType())) {
            collectPointRange(minOut, maxOut);
        } else {
            minOut[0] = points.get(0).getSecondaryValue();
            maxOut[0] = minOut[0];
            if (points.size() > 1) {
                for (int i = 1; i < points.size(); i++) {
                    if (!points.get(i).getPointData().isEmpty()) {
                        if (points.get(i).getSecondaryValue() > maxOut[0] || DoubleHelper.isNaN(
                                maxOut[0])) {
                            maxOut[0] = points.get(i).getSecondaryValue();
                        }
                        if (points.get(i).getSecondaryValue() < minOut[0] || DoubleHelper.isNaN(
                                minOut[0])) {
                            minOut[0] = points.get(i).getSecondaryValue();
                        }
                    }
                }
            }
        }
    }

    /**
     * Scatter types widen with right segments, matching the primary range used in
     * collectValueRange; all other types use left segments.
     */
    private void collectSegmentValueRange(double[] minOut, double[] maxOut) {
        if (AxisTypeConverter.isScatterType(getChart().getSeriesType().getType())) {
            collectSegmentRange(minOut, maxOut);
        } else {
            {
                Iterator<LeftSegment> leftIterator = leftSegments.iterator();
                try {
                    while (leftIterator.hasNext()) {
                        LeftSegment leftSegment = leftIterator.next();
                        if (leftSegment.getMax() > maxOut[0]) {
                            maxOut[0] = leftSegment.getMax();
                        }
                        if (leftSegment.getMin() < minOut[0]) {
                            minOut[0] = leftSegment.getMin();
                        }
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(leftIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                        ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) leftIterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Also returns true when the series has no points.
     */
    final boolean allPointsEmpty() {
        {
            Iterator<ChartPoint> pointIterator = points.iterator();
            try {
                while (pointIterator.hasNext()) {
                    ChartPoint p = pointIterator.next();
                    if (!p.getPointData().isEmpty()) {
                        return false;
                    }
                }
            } finally {
                if (NumericHelper.isInstanceOf(pointIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                    ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) pointIterator).dispose();
                }
            }
        }

        return true;
    }

    /**
     * Recurses into children, which include the segments and elements added by updateLayout, only
     * when shouldUpdateChildren allows it.
     */
    @Override
    void updateChildren() {
        if (!shouldUpdateChildren()) {
            return;
        }
        for (LayoutElement item : getChildElements()) {
            item.updateChildren();
        }
    }

    final ChartModel getChart() {
        return chart;
    }

    final ChartLayoutContext getChartData() {
        return chartData;
    }
}

/*
 * Lays out one series of a bar-style chart as a tree of child elements: per category, one bar
 * body, a pair of bar labels and one segment per data point, plus optional data labels, markers
 * and an overlay. The constructor builds and registers every child. layout then measures the
 * children using pixel spans from the shared value axis and the category width. updatePositions
 * places each child and finally calls completeLayout on all of them. Static helpers derive the
 * series fill, a darkened outline color and the label fill from the series format and the chart
 * style, and collectPointRange reports the category value range used for axis scaling.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.codesets.internal.drawing.Color;
import com.belvovio.redaction.internal.codesets.internal.graphics.GraphicsPath;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;

import java.util.Iterator;

class BarSeriesLayout extends ChartSeriesBase {
    /**
     * Six parallel per-category label arrays. Each is allocated only when the series data labels
     * are visible and is otherwise null, so every access to them is guarded by that same
     * visibility check.
     */
    private DataLabel[] baseLabels;
    private ItemList<BarBody> barBodies;
    private DataLabel[] centerLabels;
    /**
     * Negative spacing factor set in the constructor. In updatePositions adjacent series bars step
     * by width times (1 - gapRatio), which is 1.08 bar widths. In layout, its magnitude is added
     * to the width divisor once per extra series.
     */
    private float gapRatio;
    private DataLabel[] endLabels;
    private DataLabel[] extraLabels;
    private DataLabel[] innerLabels;
    private OverlayElement overlay;
    private DataLabel[] outerLabels;
    /**
     * Holds one marker per category, but only when the series has markers; otherwise it stays
     * empty. updatePositions checks its size before indexing it by category.
     */
    private ItemList<SeriesMarker> markers2 = new ItemList<>();
    /**
     * Indexed by category; each entry holds one segment per upper or lower data point of that
     * category, in point order.
     */
    private ItemList<BarSegment[]> positiveSegments = new ItemList<>();
    private ItemList<BarSegment[]> negativeSegments = new ItemList<>();
    /**
     * One top and one bottom bar label per category, indexed alongside barBodies.
     */
    private ItemList<BarLabel> topLabels = new ItemList<>();
    private ItemList<BarLabel> bottomLabels = new ItemList<>();

    BarSeriesLayout(ChartLayoutContext parentContext, ChartModel model) {
        super(parentContext, model);
        this.gapRatio = -0.08f;
        this.barBodies = new ItemList<>();
        // The label arrays are sized to the category count, so index i always matches category i.
        if (model.getSeries().getDataLabels().isVisible()) {
            this.outerLabels = new DataLabel[model.getSeries().getCategories().getCount()];
            this.innerLabels = new DataLabel[model.getSeries().getCategories().getCount()];
            this.baseLabels = new DataLabel[model.getSeries().getCategories().getCount()];
            this.endLabels = new DataLabel[model.getSeries().getCategories().getCount()];
            this.extraLabels = new DataLabel[model.getSeries().getCategories().getCount()];
            this.centerLabels = new DataLabel[model.getSeries().getCategories().getCount()];
        }
        // Each category adds, in this order, its bar body, its top and bottom bar labels, an
        // optional marker and marker data label, five data labels, and its upper and lower
        // segments as children.
        for (int i = 0; i < model.getSeries().getCategories().getCount(); i++) {
            CategoryItem category = getChart().getSeries().getCategories().getCategory(i);
            BarBody barBody = new BarBody(model);
            this.barBodies.addItem(barBody);
            addChild(barBody);
            BarLabel topLabel = new BarLabel(true, model);
            this.topLabels.addItem(topLabel);
            addChild(topLabel);
            BarLabel bottomLabel = new BarLabel(false, model);
            this.bottomLabels.addItem(bottomLabel);
            addChild(bottomLabel);
            ChartContext context = model.getContext();
            if (model.getSeries().hasMarkers()) {
                // Adds exactly one marker per category, which keeps markers2 aligned with category
                // indexes.
                addTotalLabel(model);
                if (model.getSeries().getDataLabels().isVisible()) {
                    LabelFormat labelFormat = new LabelFormat((SeriesLabelFormat) category.getMarkerLabelFormat(), context);
                    // Each data label is given its own numeric slot (0 to 5) along with its
                    // category and format.
                    this.extraLabels[i] = new DataLabel(category, labelFormat, 4);
                    addChild(this.extraLabels[i]);
                }
            }
            if (model.getSeries().getDataLabels().isVisible()) {
                LabelFormat labelFormat2 = new LabelFormat((SeriesLabelFormat) category.getTopLabelFormat(), context);
                this.outerLabels[i] = new DataLabel(category, labelFormat2, 0);
                addChild(this.outerLabels[i]);
                LabelFormat labelFormat3 = new LabelFormat((SeriesLabelFormat) category.getBottomLabelFormat(), context);
                this.innerLabels[i] = new DataLabel(category, labelFormat3, 1);
                addChild(this.innerLabels[i]);
                LabelFormat labelFormat4 = new LabelFormat((SeriesLabelFormat) category.getUpperLabelFormat(), context);
                this.baseLabels[i] = new DataLabel(category, labelFormat4, 2);
                addChild(this.baseLabels[i]);
                LabelFormat labelFormat5 = new LabelFormat((SeriesLabelFormat) category.getLowerLabelFormat(), context);
                this.endLabels[i] = new DataLabel(category, labelFormat5, 3);
                addChild(this.endLabels[i]);
                LabelFormat labelFormat6 = new LabelFormat((SeriesLabelFormat) category.getMiddleLabelFormat(), context);
                this.centerLabels[i] = new DataLabel(category, labelFormat6, 5);
                addChild(this.centerLabels[i]);
            }
            // The arrays are sized from the point lists before they are filled, so a category with
            // no points gets an empty array and the loop below does nothing.
            this.positiveSegments.addItem(new BarSegment[category.getUpperPoints().size()]);
            this.negativeSegments.addItem(new BarSegment[category.getLowerPoints().size()]);
            for (int j = 0; j < category.getUpperPoints().size(); j++) {
                BarSegment s = new BarSegment(model, (DataPoint) category.getUpperPoints().get(j));
                this.positiveSegments.get(i)[j] = s;
                addChild(s);
            }
            for (int j2 = 0; j2 < category.getLowerPoints().size(); j2++) {
                BarSegment s2 = new BarSegment(model, (DataPoint) category.getLowerPoints().get(j2));
                this.negativeSegments.get(i)[j2] = s2;
                addChild(s2);
            }
        }
        // The overlay is sized to the category count; updatePositions later places its point i at
        // the horizontal middle of bar i.
        if (model.getSeries().hasOverlay()) {
            this.overlay = new OverlayElement(model.getSeries().getCategories().getCount(), model);
            addChild(this.overlay);
        }
    }

    @Override
    protected void layout(LayoutContext layout) {
        setAvailableWidth(layout.getWidth());
        setAvailableHeight(layout.getHeight());
        for (int i = 0; i < getChart().getSeries().getCategories().getCount(); i++) {
            CategoryItem category = getChart().getSeries().getCategories().getCategory(i);
            BarBody barBody = this.barBodies.get(i);
            float numBars = com.belvovio.redaction.internal.codesets.internal.runtime.Operators.castAs(getChartData().spacing, SeriesSpacing.class).getCategoryWidth();
            // Example: a category width of 100, two series and a getBarWidth of 3.3 give 100 / (2
            // + 0.08 + 3.3) = 100 / 5.38, about 18.59 pixels. Each extra series adds 1.08 to the
            // divisor.
            float barWidth = numBars / ((getChartData().seriesLayouts.size() - (this.gapRatio * (getChartData().seriesLayouts.size() - 1))) + getBarWidth());
            // The bar body height is the pixel distance from the upper value to the lower value.
            // The top label spans top to upper and the bottom label spans lower to bottom, each a
            // quarter of the bar's width.
            float min = getChartData().valueAxis.toPixels(category.getUpperValue());
            float max = getChartData().valueAxis.toPixels(category.getLowerValue());
            barBody.measure(new LayoutContext(barWidth, max - min));
            float min2 = getChartData().valueAxis.toPixels(category.getTopValue());
            float max2 = getChartData().valueAxis.toPixels(category.getBottomValue());
            this.topLabels.get(i).measure(new LayoutContext(barBody.getWidth() / 4.0f, min - min2));
            this.bottomLabels.get(i).measure(new LayoutContext(barBody.getWidth() / 4.0f, max2 - max));
            BarSegment[] upperSegments = this.positiveSegments.get(i);
            for (BarSegment bs : upperSegments) {
                bs.measure(layout);
            }
            BarSegment[] lowerSegments = this.negativeSegments.get(i);
            for (BarSegment bs2 : lowerSegments) {
                bs2.measure(layout);
            }
            // Uses the same checks the constructor used to create these labels, since the arrays
            // are null otherwise.
            if (getChart().getSeries().getDataLabels().isVisible()) {
                this.outerLabels[i].measure(layout);
                this.innerLabels[i].measure(layout);
                this.baseLabels[i].measure(layout);
                this.endLabels[i].measure(layout);
                this.centerLabels[i].measure(layout);
                if (getChart().getSeries().hasMarkers()) {
                    this.extraLabels[i].measure(layout);
                }
            }
        }
        // The markers are iterated explicitly so the iterator can be disposed in the finally block
        // if it implements Disposable.
        Iterator iterator = this.markers2.iterator();
        try {
            while (iterator.hasNext()) {
                SeriesMarker m = (SeriesMarker) iterator.next();
                m.measure(layout);
            }
        } finally {
            if (com.belvovio.redaction.internal.codesets.internal.runtime.Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (this.overlay != null) {
            this.overlay.measure(layout);
        }
    }

    @Override
    protected void updatePositions(LayoutContext adjustment) {
        CategorySet cs = getChart().getSeries().getCategories();
        for (int i = 0; i < cs.getCount(); i++) {
            CategoryItem category = cs.getCategory(i);
            BarBody barBody = this.barBodies.get(i);
            barBody.setTop(getChartData().valueAxis.toPixels(category.getUpperValue()));
            float gapWidth = com.belvovio.redaction.internal.codesets.internal.runtime.Operators.castAs(getChartData().spacing, SeriesSpacing.class).getCategoryWidth();
            float offset = barBody.getWidth() * this.gapRatio;
            // Left edge = category start + the bar width times getBarWidth halved + this series'
            // index times 1.08 bar widths. Example: width 18.59, factor 3.3, category 1 of width
            // 100, series index 1 gives 100 + 30.67 + 20.08 = 150.75.
            barBody.setLeft((gapWidth * i) + (barBody.getWidth() * getBarWidth() / 2.0f) + (getChartData().seriesLayouts.indexOf(this) * (barBody.getWidth() - offset)));
            barBody.setHeight(getChartData().valueAxis.toPixels(category.getLowerValue()) - barBody.getTop());
            // Both bar labels use the top label's width for centering, so they line up on the
            // bar's center line.
            float com = barBody.getLeft() + (barBody.getWidth() / 2.0f) - (this.topLabels.get(i).getWidth() / 2.0f);
            this.topLabels.get(i).setLeft(com);
            this.bottomLabels.get(i).setLeft(com);
            this.topLabels.get(i).setTop(getChartData().valueAxis.toPixels(category.getTopValue()));
            // The bottom label is anchored at the lower value, where the bar body ends.
            this.bottomLabels.get(i).setTop(getChartData().valueAxis.toPixels(category.getLowerValue()));
            // markers2 is either empty or holds one marker per category, so a non-empty list can
            // be indexed by i.
            if (this.markers2.size() > 0) {
                this.markers2.get(i).setLeft(barBody.getLeft() + (barBody.getWidth() / 2.0f) - (this.markers2.get(i).getWidth() / 2.0f));
                this.markers2.get(i).setTop(getChartData().valueAxis.toPixels(category.getMarkerValue()) - (this.markers2.get(i).getHeight() / 2.0f));
            }
            if (this.overlay != null) {
                this.overlay.getPoints()[i].setLeft(barBody.getLeft() + (barBody.getWidth() / 2.0f));
                this.overlay.getPoints()[i].setTop(getChartData().valueAxis.toPixels(category.getMarkerValue()));
            }
            if (getChart().getSeries().getDataLabels().isVisible()) {
                // The bar labels were placed just above, which positionTopLabel relies on.
                positionTopLabel(this.topLabels.get(i), this.outerLabels[i], category.getTopValue());
                positionTopLabel(this.bottomLabels.get(i), this.innerLabels[i], category.getBottomValue());
                positionBarLabelEnd(barBody, this.baseLabels[i], category.getUpperValue());
                positionBarLabelEnd(barBody, this.endLabels[i], category.getLowerValue());
                positionBarLabelEnd(barBody, this.centerLabels[i], category.getMiddleValue());
                if (getChart().getSeries().hasMarkers()) {
                    positionBarLabel(barBody, this.extraLabels[i], category.getMarkerValue());
                }
            }
            BarSegment[] upperSegments = this.positiveSegments.get(i);
            // Segments sit on the bar's center line at the pixel of their own data point's value,
            // which is looked up through the category set.
            for (BarSegment bs : upperSegments) {
                bs.setLeft(barBody.getLeft() + (barBody.getWidth() / 2.0f));
                bs.setTop(getChartData().valueAxis.toPixels(cs.getPointValue(bs.getDataPoint())));
            }
            BarSegment[] lowerSegments = this.negativeSegments.get(i);
            for (BarSegment bs2 : lowerSegments) {
                bs2.setLeft(barBody.getLeft() + (barBody.getWidth() / 2.0f));
                bs2.setTop(getChartData().valueAxis.toPixels(cs.getPointValue(bs2.getDataPoint())));
            }
        }
        // completeLayout runs only after every category has been placed.
        LayoutElement[] children = getChildren();
        for (LayoutElement e : children) {
            e.completeLayout();
        }
    }

    /**
     * Anchors a data label to the bar's center x and the pixel of val. The side comes from the
     * data label position: 0 centers the label with its top at y, 5 puts it left of x vertically
     * centered, 8 centers it with its bottom at y, and any other value puts it right of x
     * vertically centered.
     */
    private void positionBarLabel(BarBody barBody, DataLabel dl, double val) {
        float x = barBody.getLeft() + (barBody.getWidth() / 2.0f);
        float y = getChartData().valueAxis.toPixels(val);
        switch (getChart().getSeries().getDataLabels().getLayout().getPosition()) {
            case 0:
                dl.setLeft(x - (dl.getWidth() / 2.0f));
                dl.setTop(y);
                return;
            case 5:
                dl.setLeft(x - dl.getWidth());
                dl.setTop(y - (dl.getHeight() / 2.0f));
                return;
            case 8:
                dl.setLeft(x - (dl.getWidth() / 2.0f));
                dl.setTop(y - dl.getHeight());
                return;
            default:
                dl.setLeft(x);
                dl.setTop(y - (dl.getHeight() / 2.0f));
                return;
        }
    }

    /**
     * Uses the same four cases as positionBarLabel, but the side placements use the bar's left and
     * right edges instead of its center, so those labels clear the bar body.
     */
    private void positionBarLabelEnd(BarBody barBody, DataLabel dl, double val) {
        float y = getChartData().valueAxis.toPixels(val);
        switch (getChart().getSeries().getDataLabels().getLayout().getPosition()) {
            case 0:
                dl.setLeft((barBody.getLeft() + (barBody.getWidth() / 2.0f)) - (dl.getWidth() / 2.0f));
                dl.setTop(y);
                return;
            case 5:
                dl.setLeft(barBody.getLeft() - dl.getWidth());
                dl.setTop(y - (dl.getHeight() / 2.0f));
                return;
            case 8:
                dl.setLeft((barBody.getLeft() + (barBody.getWidth() / 2.0f)) - (dl.getWidth() / 2.0f));
                dl.setTop(y - dl.getHeight());
                return;
            default:
                dl.setLeft(barBody.getLeft() + barBody.getWidth());
                dl.setTop(y - (dl.getHeight() / 2.0f));
                return;
        }
    }

    /**
     * Mirrors positionBarLabelEnd, using a bar label's box instead of the bar body, so the bar
     * label must already be placed.
     */
    private void positionTopLabel(BarLabel barLabel, DataLabel dl, double val) {
        float y = getChartData().valueAxis.toPixels(val);
        switch (getChart().getSeries().getDataLabels().getLayout().getPosition()) {
            case 0:
                dl.setLeft((barLabel.getLeft() + (barLabel.getWidth() / 2.0f)) - (dl.getWidth() / 2.0f));
                dl.setTop(y);
                return;
            case 5:
                dl.setLeft(barLabel.getLeft() - dl.getWidth());
                dl.setTop(y - (dl.getHeight() / 2.0f));
                return;
            case 8:
                dl.setLeft((barLabel.getLeft() + (barLabel.getWidth() / 2.0f)) - (dl.getWidth() / 2.0f));
                dl.setTop(y - dl.getHeight());
                return;
            default:
                dl.setLeft(barLabel.getLeft() + barLabel.getWidth());
                dl.setTop(y - (dl.getHeight() / 2.0f));
                return;
        }
    }

    /**
     * Builds a marker from a new text series element with marker style 10 and size 6. Its line
     * gets fill type 1 and takes its color and width from the label measure. The marker is then
     * registered both in markers2 and as a child.
     */
    private void addTotalLabel(ChartModel model) {
        TextSeriesElement series = new TextSeriesElement(null, model.getSeries());
        series.setMarkerStyle(10);
        series.markerSize = 6;
        ColorValue measure = createLabelMeasure(model);
        series.getFormat().getLine().getLineFill().setFillType((byte) 1);
        ((BorderData) series.getFormat().getLine().getLineFill().getFillData()).setColor(measure.getColor().copy());
        series.getFormat().getLine().setWidth(measure.getLineWidth());
        SeriesMarker marker = new SeriesMarker(series, model);
        this.markers2.addItem(marker);
        addChild(marker);
    }

    /**
     * Returns only the color of a label measure built from a throwaway 1x1 path.
     */
    static Color getLabelColor(ChartModel model) {
        ColorValue measure = createLabelMeasure(model);
        return measure.getColor();
    }

    /**
     * The path is a unit rectangle used only to build the outline. It is disposed in the finally
     * block even when createLabelImage throws.
     */
    private static ColorValue createLabelMeasure(ChartModel model) {
        GraphicsPath path = new GraphicsPath();
        try {
            path.addRectangle(0, 0, 1, 1);
            return createLabelImage(model, path);
        } finally {
            path.dispose();
        }
    }

    @Override
    void collectPointRange(double[] min, double[] max) {
        CategoryItem category = getChart().getSeries().getCategories().getCategory(0);
        min[0] = category.getMinimum();
        max[0] = category.getMaximum();
        if (getChart().getSeries().getCategories().getCount() > 1) {
            for (int i = 1; i < getChart().getSeries().getCategories().getCount(); i++) {
                CategoryItem category2 = getChart().getSeries().getCategories().getCategory(i);
                if (category2.getMaximum() > max[0]) {
                    max[0] = category2.getMaximum();
                }
                if (category2.getMinimum() < min[0]) {
                    min[0] = category2.getMinimum();
                }
            }
        }
    }

    /**
     * Returns the gap width as a fraction times a factor. With an applied manual layout, the
     * factor is 3.45 when there are no axis groups and 1.5 otherwise. Without one, the factor is 1
     * for a single series or 1.1 per series. Example: gap width 150 with two series gives 1.5 *
     * 2.2 = 3.3.
     */
    protected final float getBarWidth() {
        float factor;
        boolean isPyramid = getChart().getSeries().getParentChart().getPlotArea().getAxisGroups().size() == 0;
        float barWidth = isPyramid ? 3.45f : 1.5f;
        boolean manualLayout = getChart().getSeries().getParentChart().hasManualLayout() && getChart().getSeries().getParentChart().isManualLayoutApplied();
        if (manualLayout) {
            factor = barWidth;
        } else {
            int seriesCount = getChartData().seriesLayouts.size();
            factor = seriesCount == 1 ? 1.0f : 1.1f * seriesCount;
        }
        return (getChart().getSeries().getGapWidth() / 100.0f) * factor;
    }

    /**
     * Chooses the color in priority order: the series' own custom fill when its fill type is 1,
     * then the style-resolved format's fill when its type is 1, then the series default color.
     */
    static Color getFillBrush(ChartModel model) {
        BorderStyle line = (BorderStyle) model.getSeries().getFormat().getFill();
        if (((ChartSpaceContext) model.getSeries().getFormat()).hasCustomFill() && line.getFillType() == 1) {
            return ContentRenderer.resolveColor((BorderData) line.getFillData(), (ChartElement) model.getSeries().getParentChart());
        }
        ShapeContext chartFormat = getSeriesAxisInfo(model);
        if (chartFormat != null && chartFormat.getFill().getFillType() == 1) {
            return ContentRenderer.resolveColor((BorderData) chartFormat.getFill().getFillData(), (ChartElement) model.getSeries().getParentChart());
        }
        return model.getSeries().getDefaultColor();
    }

    /**
     * Starts from the fill color and replaces it with the style line color when a non-automatic
     * style line has fill type 1. It then darkens the color by 0.6 and forces full alpha.
     */
    private static Color getOutlineColor(ChartModel model) {
        Color fill = getFillBrush(model).copy();
        SeriesLineFormat outline = getSeriesLineFormat(model);
        if (outline != null && outline.getLineFill().getFillType() == 1) {
            ContentRenderer.resolveColor((BorderData) outline.getLineFill().getFillData(), (ChartElement) model.getSeries().getParentChart()).copyTo(fill);
        }
        return Color.fromArgb(255, ColorUtils.darken(fill.copy(), 0.6d).copy().copy());
    }

    /**
     * Builds the fill from the outline color with a grey factor of 0.75 and the series line
     * format. It attaches an outline created along path from the fill's own color with 1.0f, then
     * sets render mode 2.
     */
    static ColorValue createLabelImage(ChartModel model, GraphicsPath path) {
        ChartContext context = model.getContext();
        Color brush = getOutlineColor(model).copy();
        SeriesLineFormat outline = (SeriesLineFormat) model.getSeries().getFormat().getLine();
        float greyMod = 0.75f;
        ColorValue measure = ContentRenderer.createFill(brush.copy(), outline, context, greyMod);
        measure.outline = ContentRenderer.createOutline(measure.getColor().copy(), (LineFormatBase) outline.getLineFill(), context, 1.0f, path);
        measure.setRenderMode((byte) 2);
        return measure;
    }

    /**
     * Returns null when no style format applies or its line is automatic, so getOutlineColor keeps
     * the fill color.
     */
    private static SeriesLineFormat getSeriesLineFormat(ChartModel model) {
        ShapeContext chartFormat = getSeriesAxisInfo(model);
        if (chartFormat == null) {
            return null;
        }
        SeriesLineFormat outline = (SeriesLineFormat) chartFormat.getLine();
        if (outline.isAutomatic()) {
            return null;
        }
        return outline;
    }

    /**
     * Returns null when the chart style is not applied or the series is not in the plot area's
     * series collection. Otherwise it resolves the style entry from the series, its index and the
     * series count.
     */
    private static ShapeContext getSeriesAxisInfo(ChartModel model) {
        ChartElement chart = (ChartElement) model.getSeries().getParentChart();
        if (!chart.getStyle().isApplied()) {
            return null;
        }
        int seriesIndex = chart.getPlotArea().getSeriesCollection().indexOf(model.getSeries());
        if (seriesIndex < 0) {
            return null;
        }
        return chart.getStyle().getSeriesStyles().resolve(model.getSeries(), seriesIndex, chart.getPlotArea().getSeriesCollection().size());
    }
}

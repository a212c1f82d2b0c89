/*
 * Wraps a ChartModel so the chart can be handled as a shape-like container. Series come from the
 * model's chart data, fill and outline from the model's format, and the theme from the document
 * that owns the chart's parent story.
 */
package com.belvovio.redaction.internal.document;

/**
 * Chart inserted into the document.
 */
public class Chart
        implements ChartContainer {
    Chart(ChartModel chartSpace) {
        this.chartSpace = chartSpace;
    }

    /**
     * Gets the collection of series used in the chart.
     *
     * @return Collection of series used in the chart. Read-only.
     */
    public ChartSeriesCollection getSeries() {
        // Built from the model's series list on the first call; later calls return the same
        // collection.
        if (series == null) {
            series = new ChartSeriesCollection(chartSpace.getChartData().getSeriesList());
        }

        return series;
    }

    private DocumentBase getDocument() {
        // Requires the chart model to be attached to a story; getThemeProvider depends on this.
        return chartSpace.getParentStory().getDocument();
    }

    final ChartModel getChartSpace() {
        return chartSpace;
    }

    @Override
    @Deprecated
    public void materializeSpPr() {
    }

    @Override
    @Deprecated
    public boolean isFillSupported() {
        return true;
    }

    @Override
    @Deprecated
    public Fill getFill() {
        // Fill and outline are not held by Chart. They belong to the model's format, so setFill
        // changes the model itself.
        return chartSpace.getFormat().getFill();
    }

    @Override
    @Deprecated
    public void setFill(Fill value) {
        chartSpace.getFormat().setFill(value);
    }

    @Override
    @Deprecated
    public LineFormat getOutline() {
        return chartSpace.getFormat().getOutline();
    }

    @Override
    @Deprecated
    public int getShapeType() {
        return 0;
    }

    @Override
    @Deprecated
    public ThemeProvider getThemeProvider() {
        return getDocument().getThemeProvider();
    }

    private ChartSeriesCollection series;
    private ChartModel chartSpace;
}

/*
 * A layout element with priority 20 whose refresh hides the chart, draws its rounded frame, and
 * then restores the visibility it had before.
 */
package com.belvovio.redaction.internal.codesets;

class DeferredRefreshTask extends LayoutElement {
    private final ChartContext chart;

    DeferredRefreshTask(ChartContext chart) {
        this.chart = chart;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    protected void onRefresh() {
        boolean stored = chart.isVisible();
        chart.setVisible(false);
        chart.drawRoundedFrame();
        chart.setVisible(stored);
    }
}

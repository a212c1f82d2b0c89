package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;

/**
 * Lays out one cluster: items sit side by side in slots clusterWidth wide, each centred vertically
 * within the tallest height seen.
 */
final class SeriesGroupLayout
{
    private ArrayList<ChartLayoutResult> items = new ArrayList<ChartLayoutResult>();
    private SeriesFactory factory;
    private ChartSeries series;
    private ParentSeries parentSeries;
    private int index;
    private boolean direct;
    private float maxHeight;

    /**
     * Ctor
     * @param factory Factory
     * @param series Series
     * @param parentSeries Parent series
     * @param seriesIndex Series order
     * @param direct Is direct group
     */
    private SeriesGroupLayout(SeriesFactory factory, ChartSeries series, ParentSeries parentSeries, int seriesIndex, boolean direct)
    {
        this.factory = factory;
        this.series = series;
        this.parentSeries = parentSeries;
        this.index = seriesIndex;
        // Without a parent the height starts at 0. Otherwise it starts at the parent size, so
        // items never shrink the cluster below it.
        this.maxHeight = parentSeries == null ? 0 : ChartNumbers.heightOf(parentSeries.getSize());
        this.direct = direct;
    }

    /**
     * Creates regular series group layout
     * @param factory Layout factory
     * @param series Series
     * @param parentSeries Parent series
     * @param seriesIndex Series order
     * @return Series layout
     */
    final static SeriesGroupLayout create(SeriesFactory factory, ChartSeries series, 
                                                ParentSeries parentSeries, int seriesIndex)
    {
        return new SeriesGroupLayout(
            factory, series, parentSeries, seriesIndex, false);
    }

    /**
     * A direct group has no series or parent. Items are used as given, and buildLayout skips the
     * background that would need parentSeries.
     */
    final static SeriesGroupLayout createDirect(SeriesFactory factory, int seriesIndex)
    {
        return new SeriesGroupLayout(
            factory, null, null, seriesIndex, true);
    }

    /**
     * Adds data items to group
     * @param clusterInnerGap Inner gap
     * @param items Data item array
     * @param ascending Process items in reverse order
     */
    final void addItems(float clusterInnerGap, DataItem[] items, boolean ascending) throws Exception
    {
        for (int i = 0; i < items.length; i++)
        {
            // When ascending is true, items are walked from last to first.
            DataItem item = ascending 
                ? items[items.length - (i + 1)] : items[i];

            // Items of value type 0 are dropped and take no slot, unlike empty layouts, which
            // still advance the offset in buildLayout.
            if (item.getValueType() == 0)
                continue;

            // Get series point if needed
            DataItem item1 = direct
                    ? item : series.getData().getPoints().getPoint(
                item.getIndex());

            ChartLayoutResult layout = factory.createLayout(clusterInnerGap, item1);

            // Send series to cluster
            ListUtil.add(this.items, layout);
            // maxHeight only ever grows.
            this.maxHeight = Math.max(maxHeight, layout.getBounds().getHeight());
        }
    }

    /**
     * Build layout of items group ('Cluster' of bars)
     * @param clusterWidth Width of background bar
     * @param xOffset X offset of group
     * @return Drawing object
     */
    final Drawing buildLayout(float clusterWidth, float xOffset)
    {
        Drawing drawing = new Drawing();

        // Draw cluster area
        if (!direct)
            drawing.add((Drawable)parentSeries.getBackground());

        // Example: clusterWidth 20 and item width 12 give offsetX 4; maxHeight 50 and item height
        // 30 give offsetY 10.
        for (ChartLayoutResult chartLayout : items)
        {
            // Empty items are not drawn but still take their place
            if (!chartLayout.isEmpty())
            {
                // Firstly, put them in center
                float offsetX = (clusterWidth - chartLayout.getBounds().getWidth()) / 2.0F;
                float offsetY = (maxHeight - chartLayout.getBounds().getHeight()) / 2.0F;

                // Translate objects
                chartLayout.getDrawing().getTransform().translate(
                    xOffset + offsetX,
                    offsetY, 0);

                // Save layout
                drawing.add((Drawable)chartLayout.getDrawing());
            }

            // Runs for empty items too, so the items after them keep their positions.
            xOffset += clusterWidth;
        }

        return drawing;
    }

    /**
     * Gets Series index
     */
    final int getIndex()
    {
        return index;
    }

    /**
     * Gets max inner value
     */
    final float getMaxHeight()
    {
        return maxHeight;
    }
}

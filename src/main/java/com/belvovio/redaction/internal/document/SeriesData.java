/*
 * Working state for one pair of X and Y point series: per-point value lists and value caches, each
 * created on first access, plus offsets, a point count, point, series and format indexes, and a
 * dirty flag that callers set and read. The class only stores these numbers and neither computes
 * nor checks them.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ValueCache;

import java.util.ArrayList;

/**
 Series data.

 */
final class SeriesData
{
    private PointSeries xSeries;
    private PointSeries ySeries;
    private Object[] xValues;
    private Object[] yValues;
    private ValueCache[] xCache;
    private ValueCache[] yCache;
    private long startOffset = 0;
    private long endOffset = 0;
    private int pointCount;
    private int pointIndex;
    private int seriesIndex;
    private int formatIndex;
    private long lastOffset = 0;
    private boolean dirty;

    /**
     * The slot arrays are sized once from each series' getCount, so X and Y may differ in length,
     * and a later change in count does not resize them.
     */
    SeriesData(PointSeries xSeries, PointSeries ySeries)
    {
        this.xSeries = xSeries;
        this.ySeries = ySeries;
        this.xValues = new Object[xSeries.getCount()];
        this.yValues = new Object[ySeries.getCount()];
        this.xCache = new ValueCache[xSeries.getCount()];
        this.yCache = new ValueCache[ySeries.getCount()];
    }

    final PointSeries getXSeries()
    {
        return xSeries;
    }

    final PointSeries getYSeries()
    {
        return ySeries;
    }

    final long getStartOffset()
    {
        return startOffset;
    }

    final void setStartOffset(long value)
    {
        startOffset = value;
    }

    final long getEndOffset()
    {
        return endOffset;
    }

    final void setEndOffset(long value)
    {
        endOffset = value;
    }

    final long getLastOffset()
    {
        return lastOffset;
    }

    final void setLastOffset(long value)
    {
        lastOffset = value;
    }

    final boolean isDirty()
    {
        return dirty;
    }

    final void markDirty(boolean value)
    {
        // The flag takes the given value.
        dirty = value;
    }

    final int getPointCount()
    {
        return this.pointCount;
    }

    final void setPointCount(int value)
    {
        pointCount = value;
    }

    final int getPointIndex()
    {
        return pointIndex;
    }

    final void setPointIndex(int value)
    {
        pointIndex = value;
    }

    final int getSeriesIndex()
    {
        return seriesIndex;
    }

    final void setSeriesIndex(int value)
    {
        seriesIndex = value;
    }

    final int getFormatIndex()
    {
        return formatIndex;
    }

    final void setFormatIndex(int value)
    {
        formatIndex = value;
    }

    /**
     * Creates the list on the first call and returns the same list afterwards, so callers add to
     * it in place; an index outside 0 to count minus 1 throws ArrayIndexOutOfBoundsException, e.g.
     * 3 for a series of three points. The cast holds because only this method fills these slots.
     */
    final ArrayList<SeriesValue> getXValues(int index)
    {
        if (xValues[index] == null)
        {
            xValues[index] = new ArrayList<SeriesValue>();
        }
        return (ArrayList<SeriesValue>)xValues[index];
    }

    final ArrayList<SeriesValue> getYValues(int index)
    {
        if (yValues[index] == null)
        {
            yValues[index] = new ArrayList<SeriesValue>();
        }
        return (ArrayList<SeriesValue>)yValues[index];
    }

    /**
     * Creates one ValueCache per point on first use and keeps it for later calls, with the same
     * index range as the value lists.
     */
    final ValueCache getXCache(int index)
    {
        if (xCache[index] == null)
        {
            xCache[index] = new ValueCache();
        }
        return xCache[index];
    }

    final ValueCache getYCache(int index)
    {
        if (yCache[index] == null)
        {
            yCache[index] = new ValueCache();
        }
        return yCache[index];
    }
}

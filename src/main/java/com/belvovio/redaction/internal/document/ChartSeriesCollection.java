/*
 * Wraps the series list stored in the chart's properties. When the chart has a legend, additions,
 * removals and clearing are also applied to it.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.Iterator;

final class ChartSeriesCollection implements Iterable<ChartSeries>
{
	private Chart2 chart;

	ChartSeriesCollection(Chart2 chart)
	{
		this.chart = chart;
	}


	@Override
	public final Iterator<ChartSeries> iterator()
	{
		return getSeriesList().iterator();
	}

	final void addWithLegend(ChartSeries series)
	{
		addToList(series);
		// The legend is looked up on every call and may be absent, in which case only the list
		// changes.
		if (getLegendEntries() != null)
		{
			getLegendEntries().addEntry(series);
		}

	}

	final void addToList(ChartSeries series)
	{
		getSeriesList().add(series);
		chart.invalidateSeries();
	}

	/**
	 * The legend entry and the chart data are removed while the series is still in the list. Chart
	 * data is keyed by the series' own getIndex, not by its list position.
	 */
	final void removeAt(int index)
	{
		ChartSeries series = getSeriesList().get(index);
		if (getLegendEntries() != null)
		{
			getLegendEntries().removeEntry(series);
		}

		chart.removeSeriesData(series.getIndex());
		getSeriesList().remove(index);
	}

	/**
	 * Unlike removeAt, this clears the legend entries and the list without calling
	 * removeSeriesData or invalidateSeries.
	 */
	final void clear()
	{
		if (getLegendEntries() != null)
		{
			getLegendEntries().clear();
		}

		getSeriesList().clear();
	}

	final ChartSeries get(int index)
	{
		return getSeriesList().get(index);
	}

	final int getCount()
	{
		return getSeriesList().size();
	}


    final ArrayList<ChartSeries> getSeriesList()
    {
        return (ArrayList<ChartSeries>) chart.getProperties().getProperty(13);
    }

    private ChartLegendEntryCollection getLegendEntries()
    {
        ChartContainer2 container;
        if ((container = chart.getChartSpace().getContainer()).getLegend() == null)
        {
            return null;
        }
        else
        {
            return container.getLegend().getLegendEntries();
        }
    }
}

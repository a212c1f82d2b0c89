package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NiceNumber;

import java.util.Arrays;

/**
 * Represents a tool for building histogram charts.
 */
final class HistogramBuilder extends ChartBuilderBase
{
	/**
	 * Holds instance of chart being built.
	 */
	private SeriesAxes chart;

	/**
	 * Holds instance of chart series associated to the current chart.
	 */
	private ChartSeries series;

	/**
	 * Holds instance of requested number of bins in histogram chart.
	 */
	private int binCount = 0;

	/**
	 * Holds instance of internally used bar chart when histogram chart is rendered.
	 */
	private BarChart barChart;

	/**
	 * Holds instance of maximum value from series.
	 */
	private double maxValue = -Double.MAX_VALUE;

	/**
	 * Holds instance of minimum value from series.
	 */
	private double minValue = Double.MAX_VALUE;

	/**
	 * Initializes a new instance of <see cref="HistogramBuilder"/> class.
	 */
	public HistogramBuilder(Chart2 chart)
	{
		super( chart);
		this.chart = (SeriesAxes) chart;

		// define series for chart
		this.series = chart.getSeries().get(0);
		this.buildSeries();
	}

	/**
	 * Builds histogram series values.
	 */
	private void buildSeries()
	{
		// prepare for histogram chart
		this.computeMinMax();
		// Min and max must be known before the bin count, and the bin count before the step. With
		// a fixed count the step is the range divided by that count.
		this.binCount = this.computeCategoryCount();
		double step = this.computeStepSize();

		double prevValue = this.minValue;
		ChartSeries histogramSeries = new ChartSeries((SeriesAxes) chart);
		histogramSeries.zzW3q().setType(new SeriesDataType(1));
		histogramSeries.zzY2L().setType(new SeriesDataType(2));

		for (int idx = 0; idx < this.binCount; idx++)
		{
			boolean isFirst = idx == 0;
			boolean isLast = idx == (binCount - 1);

			// Only the first bin can be open below and only the last bin open above. This happens
			// when the data exceed a configured bound.
			boolean openLower = isFirst && this.hasMinBound() && this.minValue < this.getMinValueBound();
			boolean openUpper = isLast && this.hasMaxBound() && this.maxValue > this.getMaxValueBound();

			// Bins are chained: each one starts where the previous one ended. For min 0 and step 5
			// the bins are 0 to 5, 5 to 10, 10 to 15, and so on.
			double currentMax = this.getExclusiveBound(openLower, openUpper, prevValue + step);
			double currentMin = this.getInclusiveBound(openLower, openUpper, prevValue);
			String interval = this.formatInterval(isFirst, isLast, openLower, openUpper, currentMin, currentMax);

			double count = this.countValuesInRange(currentMin, currentMax, isFirst, isLast);
			prevValue = currentMax;

			// add values
			addXValue(histogramSeries, idx, interval);
			addYValue(histogramSeries, idx, count);
		}

		if (!histogramSeries.zzXsP())
		{
			return;
		}

		histogramSeries.zzUY(0);
		this.chart.getSecondaryAxis().setPosition(1);
		this.chart.getSeriesCollection().addSeries(histogramSeries);

		this.chart.refresh();
	}

	/**
	 * Returns the lower bound of an interval.
	 */
	private double getInclusiveBound(boolean openLower, boolean openUpper, double value)
	{
		return this.getBoundary(openLower, openUpper, value, true);
	}

	/**
	 * Returns the upper bound of an interval.
	 */
	private double getExclusiveBound(boolean openLower, boolean openUpper, double value)
	{
		return this.getBoundary(openLower, openUpper, value, false);
	}

	/**
	 * Returns the boundary limit.
	 */
	private double getBoundary(boolean openLower, boolean openUpper, double value, boolean isMin)
	{
		if (openLower)
		{
			// An open lower bin spans from minus infinity up to the min bound. The next bin then
			// starts at that bound.
			return isMin ? -Double.MAX_VALUE : this.getMinValueBound();
		}

		if (openUpper)
		{
			return isMin ? this.getMaxValueBound() : Double.MAX_VALUE;
		}

		// Regular bins are clamped at the max bound, so the last closed bin never passes it.
		return this.hasMaxBound() ? Math.min(value, this.getMaxValueBound()) : value;
	}

	/**
	 * Gets number of values belonging to given range.
	 */
	private double countValuesInRange(double minValue, double maxValue, boolean isFirst, boolean isLast)
	{
		double count = 0.0;

		for (DataItem item : this.series.zzW3q().getItems())
		{
			double value = item.getValue();
			// Not reversed, a bin includes its upper edge, and the first bin also includes its
			// lower edge, as in "(a, b]" and "[a, b]". Reversed mirrors this, as in "[a, b)".
			// approxEquals keeps values that land on an edge from being lost to floating-point
			// rounding.
			boolean isInclusiveLower = (this.isReversed() || isFirst) && MathUtil.approxEquals(value, minValue);
			boolean isInclusiveUpper = (!this.isReversed() || isLast) && MathUtil.approxEquals(value, maxValue);
			if ((value > minValue && value < maxValue) || isInclusiveLower || isInclusiveUpper)
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Formats histogram interval based on opened boundaries.
	 */
	private String formatInterval(boolean isFirst, boolean isLast, boolean openLower, boolean openUpper, double minValue, double maxValue)
	{
		String open = this.getOpenBracket(isFirst, openLower, openUpper);
		String close = this.getCloseBracket(isLast, openLower, openUpper);
		String interval = formatBounds(openLower, openUpper, minValue, maxValue);
		return open + interval + close;
	}

	/**
	 * Gets open bracket of current histogram interval.
	 */
	private String getOpenBracket(boolean isFirst, boolean openLower, boolean openUpper)
	{
		if (openLower)
		{
			return this.isReversed() ? "<" : "\u2264";
		}

		if (openUpper)
		{
			return this.isReversed() ? "\u2265" : ">";
		}

		// These brackets match the inclusion rule used in countValuesInRange, so a label always
		// agrees with the values it counts.
		return !this.isReversed() && !isFirst ? "(" : "[";
	}

	/**
	 * Gets close bracket of current histogram interval.
	 */
	private String getCloseBracket(boolean isLast, boolean openLower, boolean openUpper)
	{
		if (openLower || openUpper)
		{
			return "";
		}

		return this.isReversed() && !isLast ? ")" : "]";
	}

	/**
	 * Formats the bounds of an interval; an open interval shows only its closed bound.
	 */
	private static String formatBounds(boolean openLower, boolean openUpper, double minValue, double maxValue)
	{
		String min = DoubleFormatter.format(minValue);
		String max = DoubleFormatter.format(maxValue);

		if (openLower)
		{
			return max;
		}

		if (openUpper)
		{
			return min;
		}

		return min + ", " + max;
	}

	/**
	 * Adds value to x values of series.
	 */
	private static void addXValue(ChartSeries histogramSeries, int index, String value)
	{
		XValueEntry xValue = new XValueEntry(index, value);
		histogramSeries.getXValues().zzls(index, ChartXValue.fromString(value));
		histogramSeries.zzW3q().getItems().add(xValue);
	}

	/**
	 * Adds value to y values of series.
	 */
	private static void addYValue(ChartSeries histogramSeries, int index, double value)
	{
		YValueEntry yValue = new YValueEntry(index, value);
		histogramSeries.getYValues().zzZWq(index, ChartYValue.fromDouble(value));
		histogramSeries.zzY2L().getItems().add(yValue);
	}

	/**
	 * Get maximum and minimum values from series.
	 */
	private void computeMinMax()
	{
		for (DataItem item : this.series.zzW3q().getItems())
		{
			if (item.getValue() > this.maxValue)
			{
				this.maxValue = item.getValue();
			}

			if (item.getValue() < this.minValue)
			{
				this.minValue = item.getValue();
			}
		}
	}

	/**
	 * Gets total categories for given chart axis.
	 */
	private int computeCategoryCount()
	{
		if (this.getAxisOptions().getFixedCount() > 0)
		{
			// A fixed count is used as is and already includes any open bins.
			return this.getAxisOptions().getFixedCount();
		}

		double minAxis = this.minValue;
		double maxAxis = this.maxValue;
		double step = this.hasFixedStep() ? this.getAxisOptions().getFixedStep() : this.computeBinWidth();
		int opened = 0;
		if (this.hasMinBound() && this.minValue < this.getMinValueBound())
		{
			opened++;
			minAxis = this.getMinValueBound();
		}

		if (this.hasMaxBound() && this.maxValue > this.getMaxValueBound())
		{
			opened++;
			maxAxis = this.getMaxValueBound();
		}

		// Example: min 0, max 23, step 5 gives ceil(4.6) = 5 bins. With a max bound of 20 it gives
		// ceil(20 / 5) = 4, plus 1 open bin, which is 5.
		int categoryCount = (int) Math.ceil((maxAxis - minAxis) / step);
		return categoryCount + opened;
	}

	/**
	 * Computes bin width for histogram chart.
	 */
	private double computeBinWidth()
	{
		int numOfValues = this.series.zzW3q().getItems().getCount();
		double[] observations = new double[numOfValues];
		int count = 0;

		// loop through data observations
		for (int i = 0; i < numOfValues; i++)
		{
			DataItem item = this.series.zzW3q().getItems().get(i);

			// skip missing values
			if (DataItem.isMissing(item))
			{
				continue;
			}

			// Present values are packed at the front; count holds how many there are.
			observations[count++] = item.getValue();
		}
		observations = Arrays.copyOf(observations, count);

		// compute bin width by Scott's rule
		double binWidth = MathUtil.standardDeviation(observations) * 3.49 / Math.pow(count, (1.0 / 3.0));
		double rangeWidth = this.maxValue - this.minValue;

		// determine decimal count
		int round = rangeWidth < 1.0 ? 3 : rangeWidth < 5.0 ? 1 : 0;
		return NiceNumber.niceNumber(binWidth, round);
	}

	/**
	 * Gets step size for histogram series intervals.
	 */
	private double computeStepSize()
	{
		if (this.hasFixedStep())
		{
			return this.getAxisOptions().getFixedStep();
		}

		if (this.getAxisOptions().getFixedCount() > 0)
		{
			double steps = this.binCount;
			double minAxis = this.minValue;
			double maxAxis = this.maxValue;

			if (this.hasMaxBound() && this.maxValue > this.getMaxValueBound())
			{
				// Open bins take no share of the range. Example: count 5, min 0, max 23, max bound
				// 20 gives 4 steps over 20, so the step is 5.
				steps--;
				maxAxis = this.getMaxValueBound();
			}

			if (this.hasMinBound() && this.minValue < this.getMinValueBound())
			{
				steps--;
				minAxis = this.getMinValueBound();
			}

			return (maxAxis - minAxis) / steps;
		}

		return this.computeBinWidth();
	}

	/**
	 * Renders current histogram chart to specified context.
	 */
	@Override
	protected final void render(RenderContext3 context, ChartConverterContext converterContext) throws Exception
	{
		this.barChart = new BarChart();
		this.barChart.setBarDirection(1);

		// A scaling value of 1.5 gives a gap width of 150.
		int scale = (int)(this.chart.getPrimaryAxis().getScaling().zzYuZ().getValue() * 100);
		this.barChart.setGapWidth(scale);

		this.barChart.addAxis(this.chart.getCategoryAxis());
		this.barChart.addAxis(this.chart.getValueAxis());
		SeriesCollection seriesCollection = this.chart.getSeriesCollection();
		this.barChart.setSeriesCollection(seriesCollection);

		this.chart.getSeries().get(1).zzUY(0);
		this.barChart.getSeries().add(this.chart.getSeries().get(1));
		this.barChart.getSeries().get(0).zzls(barChart);

		this.barChart.applyDefaults();
		this.addDataLabels();
		this.barChart.render(context, converterContext);

		this.barChart.endLayout();
		// The series at index 1 is removed once rendering ends.
		this.chart.getSeries().removeAt(1);
	}

	/**
	 * Adds data labels to chart series.
	 */
	private void addDataLabels()
	{
		ChartSeries firstSeries = this.barChart.getFirstSeries();
		if (this.series.hasDataLabels())
		{
			firstSeries.zzWKM(this.series.getDataLabels());
			firstSeries.zzZgj(true);
			firstSeries.getDataLabels().zzls(this.barChart, firstSeries);
		}
	}

	/**
	 * Gets a value indicating whether upper bound is specified.
	 */
	private boolean hasMaxBound()
	{
		return !this.getAxisOptions().getMaxBound().isEmpty();
	}

	/**
	 * Gets a value indicating whether lower bound is specified.
	 */
	private boolean hasMinBound()
	{
		return !this.getAxisOptions().getMinBound().isEmpty();
	}

	/**
	 * Gets a value indicating whether fixed step axis option is specified.
	 */
	private boolean hasFixedStep()
	{
		return !Double.isNaN(this.getAxisOptions().getFixedStep());
	}

	/**
	 * Gets axis scaling options.
	 */
	private AxisScaleOptions getAxisOptions()
	{
		return this.series.zzXV3().getAxisOptions();
	}

	/**
	 * Gets max value axis bound.
	 */
	private double getMaxValueBound()
	{
		// With no bound the extreme double is returned, so a comparison like "maxValue > bound" is
		// false.
		return this.hasMaxBound() ? this.getAxisOptions().getMaxBound().getValue() : Double.MAX_VALUE;
	}

	/**
	 * Gets min value axis bound.
	 */
	private double getMinValueBound()
	{
		return this.hasMinBound() ? this.getAxisOptions().getMinBound().getValue() : -Double.MAX_VALUE;
	}

	/**
	 * Gets a value indicating whether chart axis order is reversed.
	 */
	private boolean isReversed()
	{
		Object option = this.getAxisOptions().getOption(2);
		// An absent option means the order is not reversed. Only the value 0 means reversed, and
		// the option must hold an Integer.
		return option != null && ((Integer) option).intValue() == 0;
	}

}

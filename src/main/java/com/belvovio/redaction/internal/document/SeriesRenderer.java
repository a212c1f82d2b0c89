/*
 * Paints a line chart plot. paint applies the theme, starts the renderer, then draws each series
 * in the chart's mapped order. Stacked series go through StackedSeriesLayout as filled segments.
 * Other series are split into point groups, each drawn as a polyline inside a converter run. Data
 * labels, trendlines, gap connectors and the overlay follow. Before a polyline is drawn,
 * reducePoints thins its points. The path is then cut into runs wherever the data point format
 * changes, so each run carries its own formatting, and runs are clipped to the slightly enlarged
 * drawing bounds.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartPointUtil;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphOutline;
import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;
import com.belvovio.redaction.internal.chart.axis.internal.LongList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.PatternTarget;
import com.belvovio.redaction.internal.chart.axis.internal.RuleBuilder;
import com.belvovio.redaction.internal.chart.axis.internal.SeriesPainter;

import java.util.ArrayList;
import java.util.Iterator;

final class SeriesRenderer extends RendererBase
{
	public SeriesRenderer(ChartPlot plot)
	{
		super(plot);
		// The plot must be a LineChart, or construction fails with a ClassCastException.
		chart = (LineChart)plot;
	}

	private LineChart chart;
	@Override
	protected final void paint(PlotLayout layout, ChartConverterContext converter) throws Exception
	{
		converter.getContext().getFormatting().getTheme().apply(layout.getTime());
		this.renderer().begin(layout, converter);


		for (int i1 = 0; i1 < chart.getSeries().size(); i1++)
		{
			// The loop position i1 is mapped through seriesIndex, so drawing order can differ from
			// list order, while i1 itself is passed on as the stacked series number.
			int seriesIndex = chart.seriesIndex(i1);
			ChartSeries series = (ChartSeries)chart.getSeries().get(seriesIndex);
			long[] points = layout.valuesOf(series);
			if (chart.isStacked())
			{
				drawSeries(layout, series, points, i1, converter);
			}
			else
			{
				// Each non-stacked series is drawn between begin(startRun(16)) and endRun, and the
				// two calls must stay paired.
				converter.begin(converter.startRun(16));
				drawSegmentGroups(series, points, layout.indexesOf(series), converter);
				converter.endRun();
			}
		}

		if (chart.hasDataLabels())
		{
			drawDataLabels(layout, converter);
		}

		if (chart.hasTrendlines())
		{
			drawTrendlines(layout, converter);
		}

		if (chart.getGapOptions() != null && chart.getGapOptions().isVisible() && !chart.isStacked())
		{
			drawGapConnectors(layout, converter);
		}

		ChartOverlay.read(chart, layout, converter);
	}

	@Override
	protected final PointGeometry drawPoint(int index, ChartDataPoint point, SeriesState state, ChartConverterContext converter) throws Exception
	{
		if (chart.isStacked())
		{
			// Stacked points use the shorter overload. Non-stacked points pass an invert flag that
			// is set when either the chart or the point inverts negatives.
			return ChartUtils.read(index, point, state.getFirst(), state.getLast(), converter);
		}
		else
		{
			return ChartUtils.read(true, chart.isInvertNegative() || point.isInvertedPoint(), index, point, state.getFirst(), state.getLast(), converter);
		}
	}

	private void drawGapConnectors(PlotLayout layout, ChartConverterContext converter) throws Exception
	{
		// Connectors join the first and last series, so at least two series are needed.
		if (chart.getSeriesList().getCount() <= 1)
		{
			return;
		}

		ChartSeries start = chart.getSeriesList().get(0);
		ChartSeries end = chart.getSeriesList().get(chart.getSeriesList().getCount() - 1);

		float gapWidth = layout.scale(1, chart.getGapOptions().getGapWidth(), 0);

		// Points are paired by position, so the last series must have at least as many values and
		// categories as the first; pairs with any missing value or category are skipped.
		for (int i1 = 0; i1 < start.getPointCount(); i1++)
		{
			DataItem startValue = start.getValues().get(i1);
			DataItem startCategory = start.getCategories().get(i1);
			DataItem endValue = end.getValues().get(i1);
			DataItem endCategory = end.getCategories().get(i1);

			if (DataItem.isMissing(startValue) || DataItem.isMissing(startCategory) || DataItem.isMissing(endValue) || DataItem.isMissing(endCategory))
			{
				continue;
			}

			GapConnector.read(
				layout.toBounds(startValue.getValue(), startCategory.getValue()),
				layout.toBounds(endValue.getValue(), endCategory.getValue()), gapWidth, chart.getGapOptions(), converter);
		}
	}

	private void drawSeries(PlotLayout layout, ChartSeries series, long[] points, int seriesNumber, ChartConverterContext converter) throws Exception
	{
		StackedSeriesLayout stacked = new StackedSeriesLayout(layout, series, converter, seriesNumber, this.getSampleCount());
		Drawing drawing = new Drawing();
		// The drawing is registered with the converter run before any segments are added to it.
		converter.startRun(8).read(0, drawing);
		addSegments(stacked, points, drawing);
		if (chart.hasDataLabels())
		{
			long maxRange = stacked.getMaxRange(layout.getHeight());
			read(stacked.toPixels(points), maxRange, converter, drawing);
		}

		long[] pixels = stacked.toPixels(points);
		read(XmlChildReader.read(getReader(), series, pixels));
	}

	private static void addSegments(StackedSeriesLayout stacked, long[] points, Drawing drawing) throws Exception
	{
		long[] pixels = stacked.toPixels(points);
		long[] offsets = stacked.toOffsets(pixels);
		float[] halfWidths = StackedSeriesLayout.halfWidths(points);
		// Each pair of neighbouring points forms one four-corner shape from the offsets and
		// pixels, so three points give two shapes.
		for (int i = 0; i < points.length - 1; i++)
		{
			stacked.read(new long[]{offsets[i], pixels[i], pixels[i + 1], offsets[i + 1]}, false, i, halfWidths[i], drawing);
		}
	}

	private void drawSegmentGroups(ChartSeries series, long[] points, int[] indexes, ChartConverterContext converter) throws Exception
	{

		boolean smooth = chart.getSmooth() || series.getSmooth();
		ArrayList list;
		// ChartHelper.read splits the points into groups using the indexes, and each group is
		// drawn as an open, uncurved polyline.
		for (Iterator iterator = (list = ChartHelper.read(points, indexes)).iterator(); iterator.hasNext();)
		{
			long[] group = (long[])iterator.next();
			long[] segment;
			drawPolyline(segment = group, false, converter, series, false, smooth);
		}

		drawMarkers(series, points, converter);
		read(XmlChildReader.read(getReader(), series, points));
	}

	private void drawMarkers(ChartSeries series, long[] points, ChartConverterContext converter) throws Exception
	{
		SeriesPainter painter = ChartHelper.read(converter, series);
		boolean hasMarker;
		if (hasMarker = series.getMarker().isVisible())
		{
			// The marker size is set before the points are drawn; once they are drawn, its style
			// size is set to 1.
			resizeMarker(series, converter);
		}

		for (int i = 0; i < points.length; i++)
		{
			DataItem item;
			// Items that are missing, or whose category is hidden, get no marker.
			if (DataItem.isMissing(item = series.getItem(i)) || isHiddenPoint(series.getCategories().get(item.getIndex()), item))
			{
				continue;
			}

			ChartDataPoint point = series.getPoint(series.indexOfItem(item));
			ChartUtils.read(points[i], point.getMarker(), series.getIndex(), converter, painter);
		}

		if (hasMarker)
		{
			series.getMarker().getStyle().setSize(1);
		}
	}

	private static void resizeMarker(ChartSeries series, ChartConverterContext converter) throws Exception
	{
		// Symbol 0 gets size weight * 2 + 3, where weight is the outline weight if one is set, and
		// otherwise the series font size divided by 12700. A font size of 25400 gives weight 2.0
		// and size 7; every other symbol gets size 5.
		if (series.getMarker().getSymbol() == 0)
		{
			LineFormat outline;
			double weight;
			double d;
			if ((outline = series.getFormat().getLineFormat().getOutline()) != null)
			{
				LineFormat lineFormat = outline;
				if (outline.hasWeight(0))
				{
					weight = outline.getWeight();
				}
				else
				{
					weight = (d = converter.getContext().getFormatting().getSeriesFormat(series.getIndex()).getFontSize()) / 12700.0;
				}
			}
			else
			{
				weight = (d = converter.getContext().getFormatting().getSeriesFormat(series.getIndex()).getFontSize()) / 12700.0;
			}

			double d1 = weight;
			series.getMarker().setSize((int)(d1 * 2.0 + 3.0));
		}
		else
		{
			series.getMarker().setSize(5);
		}
	}

	private boolean isHiddenPoint(DataItem category, DataItem item)
	{
		if (DataItem.isMissing(category) || !category.isVisible())
		{
			return true;
		}
		// A point is also hidden when ChartHelper.read flags its category value against the chart
		// minimum or maximum.
		if (ChartHelper.read(chart.getMinimum(), category.getValue()))
		{
			return true;
		}
		if (ChartHelper.read(chart.getMaximum(), category.getValue()))
		{
			return true;
		}
		return false;
	}

	static void drawPolyline(long[] points, boolean closed, ChartConverterContext converter, ChartSeries series, boolean curved, boolean smooth) throws Exception
	{
		// Fewer than two points draw nothing.
		if (points.length <= 1)
		{
			return;
		}

		Drawing drawing = selectPathBuilder(points, closed, converter, series, curved, smooth);
		// Clip regions, when present, are attached as an outline before the drawing is handed to
		// the drawables.
		if (!converter.getClipRegions().isEmpty())
		{
			drawing.read(GlyphOutline.read(converter.getClipRegions()));
		}

		converter.getDrawables().begin((Drawable)drawing);
	}

	private static Drawing selectPathBuilder(long[] points, boolean closed, ChartConverterContext converter, ChartSeries series, boolean curved, boolean smooth) throws Exception
	{
		if (curved)
		{
			// Curved paths become a single pattern formatted by the series; straight paths are
			// split into runs formatted per data point.
			return buildCurvePath(points, closed, converter, series, smooth);
		}
		else
		{
			return buildPath(points, converter, series, smooth);
		}
	}

	private static Drawing buildPath(long[] points, ChartConverterContext converter, ChartSeries series, boolean smooth) throws Exception
	{
		Drawing drawing = new Drawing();
		IndexedList reduced = reducePoints(points, series, 12700.0F);
		if (!smooth && !series.getSmooth())
		{
			addPointRuns(series, reduced, drawing, converter);
		}
		else
		{
			addSmoothRuns(series, reduced, drawing, converter);
		}

		return drawing;
	}

	// Keeps the end points, every point where the data point format changes and every point farther than the threshold from the last kept one.
	private static IndexedList<Long> reducePoints(long[] points, ChartSeries series, float threshold)
	{
		IndexedList reduced = new IndexedList<Long>();
		ChartDataPoint chartDataPoint = series.getPoint(0);
		long last = ls0(points);
		long end = points[points.length - 1];
		// Both end points are stored under their original indexes before the scan, so they survive
		// thinning even when close together.
		reduced.set(0, last);
		reduced.set(points.length - 1, end);
		for (int i = 1; i < points.length; i++)
		{
			float distance = ObjectUtils.read(last, points[i]);
			ChartDataPoint point;
			if ((point = series.getPoint(i)) != chartDataPoint || distance > 12700.0F)
			{
				reduced.set(i, points[i]);
				chartDataPoint = point;
				last = points[i];
			}
		}

		return reduced;
	}

	private static long ls0(long[] points)
	{
		return points[0];
	}

	private static long[] toLongArray(IndexedList<Long> reduced)
	{
		long[] values = new long[reduced.getCount()];
		for (int i = 0; i < reduced.getCount(); i++)
		{
			values[i] = reduced.get(i);
		}

		return values;
	}

	private static void addPointRuns(ChartSeries series, IndexedList<Long> reduced, Drawing drawing, ChartConverterContext converter) throws Exception
	{
		ChartDataPoint point = null;
		LongList run = new LongList();
		for (int i = 0; i < reduced.getCount(); i++)
		{
			long longValue;
			// Each kept point takes the format of whichever original index is larger, its own or
			// the next kept point's.
			ChartDataPoint point1 = series.getPoint(maxIndexAt(i, reduced));
			if (i == 0)
			{
				point = point1;
			}

			run.add(longValue = reduced.get(i));
			// A run is flushed when the format changes or the last point is reached, and the next
			// run restarts from the shared point so the two runs join. With formats A A B B, the
			// first flush draws p0 to p2 with A, and the second draws p2 to p3 with B; the i > 0
			// check keeps p0 from flushing alone.
			if ((point1 != point || i == reduced.getCount() - 1) && i > 0)
			{
				addRun(drawing, series, point, converter, run);
				run.clear();
				run.add(longValue);
			}

			point = point1;
		}
	}

	private static void addRun(Drawing drawing, ChartSeries series, ChartDataPoint point, ChartConverterContext converter, LongList run) throws Exception
	{
		LongList visible;
		PatternTarget target = PatternTarget.read(visible = collectVisiblePoints(run, converter), true, false);
		ChartHelper.read(target, drawing, point, converter.getContext().getFormatting(), false, series.getIndex());
		if (target.getStyle() != null)
		{
			// Style width is set to 1 after the target is formatted.
			target.getStyle().setWidth(1);
		}
	}

	// Keeps the points inside the slightly enlarged bounds and adds the crossing segments of lines that leave them.
	private static LongList collectVisiblePoints(LongList run, ChartConverterContext converter)
	{
		long width;
		int widthBits;
		// The bounds width is the float whose bits are the low 32 bits of converter.getWidth();
		// the height comes from ChartNumbers.toHeight of the same value.
		BoundsRect bounds = new BoundsRect(0.0F, 0.0F, Float.intBitsToFloat(widthBits = (int)(width = converter.getWidth())), ChartNumbers.toHeight(converter.getWidth()));
		float f = ObjectUtils.toFloat(2.5);
		bounds.inflate(f, f);
		long previous = 0L;
		LongList visible = new LongList();
		for (int i1 = 0; i1 < run.getCount(); i1++)
		{
			long current = run.get(i1);
			boolean inside = ObjectUtils.read(bounds, current);
			int previousInside = !ChartPointUtil.isNone(previous) && ObjectUtils.read(bounds, previous) ? 1 : 0;
			// A crossing segment is added whenever a previous point exists and either end lies
			// outside; previous starts at 0L, which the first iteration checks with isNone.
			if (!ChartPointUtil.isNone(previous) && (!inside || previousInside == 0))
			{
				visible.addSegment(ObjectUtils.read(bounds, previous, current));
			}

			if (inside)
			{
				visible.add(current);
			}

			previous = current;
		}

		return visible;
	}

	private static void addSmoothRuns(ChartSeries series, IndexedList<Long> reduced, Drawing drawing, ChartConverterContext converter) throws Exception
	{
		// The reduced points become cubic curves of four points each, with neighbouring curves
		// sharing an end point.
		long[] bezier = ChartUtils.read(toLongArray(reduced), false);
		LongList run = new LongList();
		ChartModel formatting = converter.getContext().getFormatting();
		int segment = 0;
		long width;
		int widthBits;
		BoundsRect bounds = new BoundsRect(0.0F, 0.0F, Float.intBitsToFloat(widthBits = (int)(width = converter.getWidth())), ChartNumbers.toHeight(converter.getWidth()));
		float f = ObjectUtils.toFloat(2.5);
		bounds.inflate(f, f);

		// The stride is 3 because curves share end points; seven points give curves starting at 0
		// and 3.
		for (int i2 = 0; i2 < bezier.length - 3; i2 += 3)
		{
			ArrayList list;
			for (Iterator iterator = (list = ObjectUtils.read(bounds, new long[]{bezier[i2], bezier[i2 + 1], bezier[i2 + 2], bezier[i2 + 3]})).iterator(); iterator.hasNext();)
			{
				long[] piece = (long[])iterator.next();
				long[] part;
				if ((part = piece).length == 0)
				{
					continue;
				}

				if (run.getCount() > 0)
				{
					// The run's last point equals the start of the next clipped piece, so it is
					// removed to avoid a duplicate.
					run.removeAt(run.getCount() - 1);
				}

				run.addAll(part);
			}

			int maxIndex = maxIndexAt(segment, reduced);
			int hasFormat = !series.getDataPoints().hasDefaultFormat(maxIndex) ? 1 : 0;
			int maxIndex1;
			// maxIndexAt returns -1 past the end, so the next-format check only applies while a
			// following kept point exists.
			int nextHasFormat = (maxIndex1 = maxIndexAt(segment + 1, reduced)) > 0 && !series.getDataPoints().hasDefaultFormat(maxIndex1) ? 1 : 0;
			// A run is flushed when this or the next segment has its own format, or at the last
			// curve (i2 == length - 4). This keeps segments with default formatting merged into
			// one path.
			if (hasFormat != 0 || nextHasFormat != 0 || i2 == bezier.length - 4)
			{
				PatternTarget target = new PatternTarget();
				ChartDataPoint point = series.getPoint(maxIndex);
				ListUtil.read(target.getFill().getPattern(), RuleBuilder.build(run));
				ChartHelper.read(target, drawing, point, formatting, false, series.getIndex());
				run.clear();
			}

			segment++;
		}
	}

	private static int maxIndexAt(int i, IndexedList<Long> reduced)
	{
		// Indexes past the end give -1, and the last entry gives its own original index. Otherwise
		// the larger of the two neighbouring indexes is returned, so for indexes [0, 3, 7] and i =
		// 1 the result is 7.
		if (i > reduced.getCount() - 1)
		{
			return -1;
		}

		int index = reduced.indexAt(i);
		if (i == reduced.getCount() - 1)
		{
			return index;
		}

		return Math.max(index, reduced.indexAt(i + 1));
	}

	private static Drawing buildCurvePath(long[] points, boolean closed, ChartConverterContext converter, ChartSeries series, boolean smooth) throws Exception
	{
		long[] reducedPoints = toLongArray(reducePoints(points, series, 12700.0F));
		Drawing drawing = new Drawing();
		PatternTarget target = new PatternTarget();
		// Straight curve paths honour closed; smooth ones are built from Bezier points and always
		// open.
		RuleBuilder rule = !smooth && !series.getSmooth() ? RuleBuilder.build(reducedPoints, closed, false) : RuleBuilder.fromList(ChartUtils.read(reducedPoints, false));
		ListUtil.read(target.getFill().getPattern(), rule);
		ChartHelper.read(target, drawing, series.getFormat(), converter.getContext().getStyleDefaults(), series.getIndex());
		return drawing;
	}

	private int getSampleCount()
	{
		// Option 10 must hold an Integer, or the cast fails.
		return (Integer)chart.getOptions().getValue(10);
	}

}

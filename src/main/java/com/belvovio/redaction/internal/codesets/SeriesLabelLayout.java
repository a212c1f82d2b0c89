/*
 * Lays out one chart series as a filled band with a label and optional leader line per labelled
 * point. The constructor creates one PointElement per data point in each of two lists;
 * computePointPositions then writes the second list in reverse index order down at the value-axis
 * baseline or, for bar types, at the previous series group's points, so the two lists together
 * trace a closed outline. arrange positions the points, places each label anchor and then decides
 * leader-line visibility. Anchors and leader lines are paired by a shared running counter, which
 * stays aligned only because every pass applies the same showsLeaderLine test. drawLeaderLines
 * clips that outline to the draw area, then fills and strokes it.
 */
package com.belvovio.redaction.internal.codesets;

import java.util.Iterator;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.PointF;
import com.belvovio.redaction.internal.c.a.s.internal.j2n.RectF;
import com.belvovio.redaction.internal.c.a.s.internal.s9n.GraphicsPath;
import com.belvovio.redaction.internal.c.a.s.ms.System.DoubleHelper;

class SeriesLabelLayout extends ChartSeriesBase
{
	/**
	 * Second element per data point; each one's position is set from the point at the mirrored
	 * index, so iterating this list after points closes the outline back to its start.
	 */
	private com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartPoint> reversedPoints =
			new com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartPoint>();

	/**
	 * Every data point gets a PointElement, but only points whose series label is visible get an
	 * anchor, and only those anchors whose label or series options ask for it get a leader line,
	 * so leaderLines can be shorter than anchors.
	 */
	SeriesLabelLayout(ChartLayoutContext parent, ChartModel chart)
	{
		super(parent, chart);
		boolean showSeriesNameOnly = isSeriesNameOnly(getChart());
		for (int i = 0; i < getChart().getDataPoints().size(); i++)
		{
			DataPoint point = (DataPoint)getChart().getDataPoints().get(i);

			ChartPoint chartPoint = new PointElement(point);
			points.addItem(chartPoint);
			registerElement(chartPoint);

			// In series-name-only mode only the first point (i = 0) gets an anchor, so the series
			// name is placed once instead of once per point.
			if ((!showSeriesNameOnly || i <= 0) && point.getSeriesLabel() != null && point.getSeriesLabel().isVisible())
			{
				LeaderLineAnchor anchor = new LeaderLineAnchor(chartPoint);
				chartPoint.attach(anchor);
				anchors.addItem(anchor);
				registerElement(anchor);

				if (showsLeaderLine(point))
				{
					LeaderLine leaderLine = new LeaderLine(point);
					chartPoint.attach(leaderLine);
					leaderLines.addItem(leaderLine);
					registerElement(leaderLine);
				}
			}
		}

		{
			// Builds the matching lower-edge elements in the same data-point order; their
			// positions are filled in reversed by computePointPositions.
			Iterator dataPointIterator = getChart().getDataPoints().iterator();
			try
			{
				while (dataPointIterator.hasNext())
				{
					DataPoint point = (DataPoint)dataPointIterator.next();
					PointElement chartPoint = new PointElement(point);

					reversedPoints.addItem(chartPoint);
					registerElement(chartPoint);
				}
			}
			finally
			{
				// The finally block disposes the iterator only when it implements IDisposable, and
				// runs even if building an element throws.
				if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstanceOf(dataPointIterator, com.belvovio.redaction.internal.c
						.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable)dataPointIterator).dispose();
				}
			}
		}
	}

	/**
	 * True only when the series options show the series name and nothing else, and every point
	 * from index 1 on carries such a label; point 0 is not checked, so a series with zero or one
	 * point passes on the series options alone.
	 */
	private boolean isSeriesNameOnly(ChartModel model)
	{
		if (model.getSettings().getSeriesSettings().getLabelOptions().getShowSeriesName() &&
				!model.getSettings().getSeriesSettings().getLabelOptions().getShowCategoryName() &&
				!model.getSettings().getSeriesSettings().getLabelOptions().getShowLegendKey() &&
				!model.getSettings().getSeriesSettings().getLabelOptions().getShowValue())
		{
			// every other point must show a visible label with the series name only
			if (getChart().getDataPoints().size() > 1)
			{
				// A missing label on any later point makes the whole series fail the test, before
				// its format is read.
				for (int i = 1; i < getChart().getDataPoints().size(); i++)
				{
					if (((DataPoint)getChart().getDataPoints().get(i)).getSeriesLabel() == null)
						return false;
					SeriesLabelFormat format = ((DataPoint)getChart().getDataPoints().get(i)).getSeriesLabel().getFormat();
					if (!((DataPoint)getChart().getDataPoints().get(i)).getSeriesLabel().isVisible() ||
							!format.getLabelOptions().getShowSeriesName() ||
							format.getLabelOptions().getShowCategoryName() ||
							format.getLabelOptions().getShowLegendKey() ||
							format.getLabelOptions().getShowValue())
					{
						return false;
					}
				}
			}

			return true;
		}
		return false;
	}

	/**
	 Resets the points, anchors and leader lines before the layout.

	 @param parent Layout context passed to the leader lines and the format.
	 */
	@Override
	protected void resetLayout(LayoutContext parent)
	{
		// reset the point locations

		{
			// Point locations go back to (0, 0) for both lists so the next arrange starts from a
			// known origin.
			Iterator<ChartPoint> pointIterator = points.iterator();
			try
			{
				while (pointIterator.hasNext())
				{
					ChartPoint point = pointIterator.next();
					point.setLocation(new LayoutContext(0.0F, 0.0F));
				}
			}
			finally
			{
				if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstanceOf(pointIterator, com.belvovio.redaction.internal.c
						.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable)pointIterator).dispose();
				}
			}
		}
		{
			Iterator<ChartPoint> reversedIterator = reversedPoints.iterator();
			try
			{
				while (reversedIterator.hasNext())
				{
					ChartPoint point = reversedIterator.next();
					point.setLocation(new LayoutContext(0.0F, 0.0F));
				}
			}
			finally
			{
				if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstanceOf(reversedIterator, com.belvovio.redaction.internal.c
						.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable)reversedIterator).dispose();
				}
			}
		}

		{
			Iterator<ChartContainerBase> anchorIterator = anchors.iterator();
			try
			{
				while (anchorIterator.hasNext())
				{
					ChartContainerBase anchor = anchorIterator.next();
					anchor.setLocation(anchor.getLocation());
				}
			}
			finally
			{
				if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstanceOf(anchorIterator, com.belvovio.redaction.internal.c
						.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable)anchorIterator).dispose();
				}
			}
		}
		{
			Iterator<LeaderLine> leaderLineIterator = leaderLines.iterator();
			try
			{
				while (leaderLineIterator.hasNext())
				{
					LeaderLine leaderLine = leaderLineIterator.next();
					// Leader lines take the parent context as their location, while anchors keep
					// the location they already have.
					leaderLine.setLocation(parent);
				}
			}
			finally
			{
				if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstanceOf(leaderLineIterator, com.belvovio.redaction.internal.c
						.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable)leaderLineIterator).dispose();
				}
			}
		}

		applyFormat(parent);
	}

	/**
	 Arranges the points, labels and leader lines of the series.

	 @param parent Layout context to arrange children.
	 */
	@Override
	protected void arrange(LayoutContext parent)
	{
		// Order matters: labels are placed from the point positions, leader-line visibility is
		// decided from the placed labels, and each element is refreshed only once all of these
		// have been set.
		computePointPositions();

		//positions
		placeLabels(parent);
		//visibility
		adjustPointValues();
		finalizeSegments();

		for (LayoutElement e : getElements())
			e.refresh();
	}

	/**
	 Stable merge sort of the points by their data values.
	 */
	private static void sortPoints(com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartPoint> points)
	{
		// Empty, null or one-element lists are left as they are; otherwise a copy is made because
		// the merge below alternates between two lists that must start with the same content.
		if (points == null || points.size() <= 1)
			return;

		com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartPoint> copy =
				new com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartPoint>(points);
		mergeSortRange(points, copy, 0, points.size() - 1);
	}

	/**
	 * Sorts the range of aggregate using points as scratch space, then merges both sorted halves
	 * from aggregate back into points, so each recursion level swaps the two lists' roles and no
	 * per-level buffer is needed.
	 */
	private static void mergeSortRange(com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartPoint> points,
									   com.belvovio.redaction.internal.codesets.Collections.Generic.List<ChartPoint> aggregate,
									   int left, int right)
	{
		if (left >= right)
			return;

		int middle = (right + left) / 2;
		mergeSortRange(aggregate, points, left, middle);
		mergeSortRange(aggregate, points, middle + 1, right);

		int i = left;
		int j = middle + 1;
		int k = left;
		while (i <= middle && j <= right)
		{
			// Ties take the left element, which keeps equal values in their original order.
			if (isOrderedBefore(aggregate.get(i).getDataPoint().getValue(), aggregate.get(j).getDataPoint().getValue()))
			{
				points.set(k++, aggregate.get(i++));
			}
			else
			{
				points.set(k++, aggregate.get(j++));
			}
		}

		while (i <= middle)
			points.set(k++, aggregate.get(i++));

		while (j <= right)
			points.set(k++, aggregate.get(j++));
	}

	/**
	 * NaN on the left always comes first and a number before NaN never does, so blanks sort to the
	 * front; for example [3, NaN, 1] becomes [NaN, 1, 3].
	 */
	private static boolean isOrderedBefore(double m, double n)
	{
		return
				DoubleHelper.isNaN(m) || !DoubleHelper.isNaN(m) && !DoubleHelper.isNaN(n) && m <= n;

	}

	protected final void computePointPositions()
	{
		//position
		boolean byTick = getChartData().categoryAxis.getProperties().isBetweenTicks();
		// With 400 units of axis length and 5 groups, between-tick layout gives a step of 80 and
		// then adds 40 per point, while on-tick layout gives 100; max(1, ...) prevents dividing by
		// zero for a single group.
		double step = getChartData().categoryAxis.getLength() /
				(byTick ? getChartData().categoryAxis.seriesGroups.size() : Math.max(1, getChartData().categoryAxis.seriesGroups.size() - 1));

		AxisLayout axis = com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.cast(getChartData().valueAxis, AxisLayout.class);

		// Both lists are sorted by value only when the category axis orientation is 1, so their
		// indexes stay paired.
		if (getChartData().categoryAxis.getProperties().getScaleOptions().getOrientation() == 1)
			sortPoints(points);

		if (getChartData().categoryAxis.getProperties().getScaleOptions().getOrientation() == 1)
			sortPoints(reversedPoints);
		int groupIndex = getChartData().seriesGroups.indexOf(this);

		// x1 holds the previous point's X before this point is moved, so a blank bar value can
		// fall back to it; it is 0 for the first point.
		float x1 = 0;
		for (int i = 0; i < points.size(); i++)
		{
			if (i > 0)
				x1 = points.get(i - 1).getX();

			// With blanks shown as zero, a NaN value is stored as 0 before any Y is computed from
			// it.
			if (axis.getProperties().getScaleOptions().getDisplayBlanksAsZero() && DoubleHelper.isNaN(points.get(i).getValue()))
				points.get(i).setValue(0.0);

			points.get(i).setX((float)step * i);
			if (byTick || getChart().getGraphics().getOptions().isBarGapped())
				points.get(i).setX(points.get(i).getX() + (float)(step / 2));

			// Mirroring flips X around the axis length, so 40 on a 400-long axis becomes 360.
			if (getChartData().categoryAxis.getProperties().getScaleOptions().isMirrored())
				points.get(i).setX(getChartData().categoryAxis.getLength() - points.get(i).getX());

			// On a bar category axis, X comes from the data value instead of the step grid.
			if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstance(getChartData().categoryAxis, BarChartType.class))
			{
				if (DoubleHelper.isNaN(points.get(i).getDataPoint().getValue()))
				{
					// continue skips setting Y and skips updating the mirrored lower-edge point,
					// so both keep their earlier positions.
					points.get(i).setX(x1);
					continue;
				}
				else
				{
					points.get(i).setX(getChartData().categoryAxis.toPosition(points.get(i).getDataPoint().getValue()));
					if (byTick)
					{
						points.get(i).setX(points.get(i).getX() +
								com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.cast(getChartData().categoryAxis, BarGapOptions.class)
										.getGap() / 2.0F);
					}
					else if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.cast(getParent().getParent(), SeriesGroup.class).getElements().length > 1 &&
							i < points.size() - 1)
					{
						points.get(i).setX(getChartData().categoryAxis.toPosition(points.get(i + 1).getDataPoint().getValue()));
					}
				}
			}

			points.get(i).setY(getChartData().valueAxis.toPosition(points.get(i).getValue()));

			// The lower-edge partner of point i sits at index size - 1 - i; with 4 points, point 0
			// pairs with reversed index 3.
			reversedPoints.get(points.size() - 1 - i).setX(points.get(i).getX());
			reversedPoints.get(points.size() - 1 - i).setVisible(points.get(i).isVisible());
			// For bar and stacked bar series after the first group, the lower edge follows the Y
			// already held by the previous group's point at the same index, as long as that group
			// has one there; otherwise it follows the baseline.
			if (groupIndex > 0 && i < getChartData().seriesGroups.get(groupIndex - 1).points.size() &&
					(AxisTypeConverter.isBar(getChart().getSettings().getType()) ||
							AxisTypeConverter.isStackedBar(getChart().getSettings().getType())))
			{
				reversedPoints.get(points.size() - 1 - i).setY(getChartData().seriesGroups.get(groupIndex - 1).points.get(i).getY());
			}
			else
			{
				reversedPoints.get(points.size() - 1 - i).setY(getChartData().valueAxis.getBaseline());
			}
		}
	}

	/**
	 * Compares by reference, not by value, and returns -1 when the point is not in this series.
	 */
	private int indexOfPoint(ChartPoint point)
	{
		for (int k = 0; k < points.size(); k++)
		{
			if (points.get(k) == point)
				return k;
		}
		return -1;
	}

	// The point's own options or the series options switch its leader line on.
	private boolean showsLeaderLine(DataPoint point)
	{
		return point.getSeriesLabel().getFormat().getLabelOptions().getShowLeaderLines() ||
				getChart().getSettings().getSeriesSettings().getLabelOptions().getShowLeaderLines();
	}

	/**
	 * For each anchor the target is the centre of the band below its point; the anchor is then
	 * fitted into the draw area, and the fitted position sets its leader line's end point.
	 */
	private void placeLabels(LayoutContext context)
	{
		int leaderIndex = 0;
		for (int i = 0; i < anchors.size(); i++)
		{
			PointElement point = (PointElement)com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.cast(anchors.get(i), LeaderLineAnchor
					.class).getPoint();
			ChartContainerBase label = anchors.get(i);
			PointF dest = new PointF();

			// Series-name-only places one label at half the context width, at a value derived from
			// the middle points; bar types use the midpoint between a point and its lower-edge
			// partner; other types use the midpoint between the point and the baseline.
			if (isSeriesNameOnly(getChart()))
			{
				//get center
				if (getChart().getDataPoints().size() % 2 > 0)
				{
					// With an odd count the middle index is size / 2; for val1 = 10 and val2 = 4
					// the value is 5 + 3 = 8.
					double val1 = points.get(points.size() / 2).getValue();
					double val2 = reversedPoints.get(points.size() / 2).getValue();
					dest = new PointF(context.getWidth() / 2.0F,
							getChartData().valueAxis.toPosition(val1 / 2 + (val1 - val2) / 2));
				}
				else
				{
					double val1 = points.get(points.size() / 2 - 1).getValue();
					double val2 = reversedPoints.get(points.size() / 2 - 1).getValue();
					double val3 = points.get(points.size() / 2).getValue();
					double val4 = reversedPoints.get(points.size() / 2).getValue();
					// With an even count the two middle pairs are combined; for val1 = 10, val2 =
					// 4, val3 = 6 and val4 = 2 this gives 4 + 2.5 = 6.5.
					double val = (val1 + val3) / 4 +
								 (val1 - val2 + val3 - val4) / 4;

					dest = new PointF(context.getWidth() / 2.0F, getChartData().valueAxis.toPosition(val));
				}
			}
			else if (AxisTypeConverter.isBar(getChart().getSettings().getType()) ||
					AxisTypeConverter.isStackedBar(getChart().getSettings().getType()))
				dest = new PointF(point.getX(), (reversedPoints.get(points.size() - 1 - indexOfPoint(point)).getY() + point.getY()) / 2);
			else
				dest = new PointF(point.getX(), (getChartData().valueAxis.getBaseline() + point.getY()) / 2);


			// Moves the target from the label's centre to its top-left corner.
			dest.setX(dest.getX() - label.getWidth() / 2);
			dest.setY(dest.getY() - label.getHeight() / 2);
			GraphicsContext graphicsContext = (GraphicsContext)context;

			// The fit area starts at the negated graphics offset and has the draw area's size.
			RectF area = new RectF(-graphicsContext.getOffsetX(), -graphicsContext.getOffsetY(),
					getDrawArea().getWidth(), getDrawArea().getHeight());
			PointF fitted = label.fitInto(dest.clone(), area.toRectF()).clone();

			// The leader line end is the shift caused by fitting, fitted minus dest, so it is zero
			// when the label already fits; leaderIndex advances only here, matching the order in
			// which the constructor created the lines.
			if (showsLeaderLine(point.getDataPoint()))
			{
				leaderLines.get(leaderIndex++).setEndPoint(PointF.subtract(fitted, dest));
			}

			label.setX(fitted.getX());
			label.setY(fitted.getY());
			label.refresh();

			// For chart types 48 and 49 the label is shifted toward the band midpoint; for all
			// other types it is shifted toward the point itself.
			if (getChart().getSettings().getType() == 48 ||
					getChart().getSettings().getType() == 49)
			{
				PointF center =
						new PointF(point.getX(), (reversedPoints.get(points.size() - 1 - indexOfPoint(point)).getY() + point.getY()) / 2);
				label.translate(new PointF(center.getX() - label.getX(), center.getY() - label.getY()));
			}
			else
				label.translate(new PointF(point.getX() - label.getX(), point.getY() - label.getY()));
		}
	}

	/**
	 * Walks the anchors with leader lines in the same order as placeLabels, so leaderIndex picks
	 * the same line each anchor was paired with there.
	 */
	private void adjustPointValues()
	{
		int leaderIndex = 0;
		for (int i = 0; i < anchors.size(); i++)
		{
			LeaderLineAnchor anchor = (LeaderLineAnchor)anchors.get(i);
			PointElement point = (PointElement)anchor.getPoint();
			if (!showsLeaderLine(point.getDataPoint()))
				continue;
			LeaderLine leaderLine = leaderLines.get(leaderIndex++);
			PointF center = new PointF();

			// Bar types aim at the vertical midpoint of the bar band; other types let the point
			// compute its anchor position.
			if (AxisTypeConverter.isBar(getChart().getSettings().getType()) ||
					AxisTypeConverter.isStackedBar(getChart().getSettings().getType()))
				center = new PointF(point.getX(), (reversedPoints.get(points.size() - 1 - indexOfPoint(point)).getY() + point.getY()) / 2);
			else
				point.computeAnchor(anchor).copyTo(center);

			PointF[] edges;

			// Edge B is used when the centre lies outside the anchor's horizontal extent, and edge
			// A when it lies within it.
			if (anchor.getLeft() > center.getX() || (anchor.getLeft() + anchor.getWidth() < center.getX()))
			{
				edges = anchor.getEdgeB();
			}
			else
			{
				edges = anchor.getEdgeA();
			}

			// A line stays visible only if it was already visible, it crosses the chosen edges,
			// and the label box does not overlap its point.
			leaderLine.setVisible(leaderLine.isCrossing(anchor.getBounds().toRectF(), new PointF[]{center}, edges) &&
					!anchor.getBounds().intersects(point.getBounds().toRectF()) && leaderLine.isVisible());
		}
	}

	@Override
	protected void drawLeaderLines()
	{
		// The outline is clipped to the draw area bounds, while the graphics clip is set to the
		// parent rectangle.
		PointF[] allPoints = collectVisiblePoints();
		PointF[] clippedPoints = clipToRect(allPoints, getParent().getDrawArea().getBounds().toRectF());
		ClipRegion clip = new ClipRegion(getChart().getGraphics());
		clip.setClip(new RectF(getParent().getLeft(), getParent().getTop(), getParent().getWidth(),
				getParent().getHeight()).toRectF());

		try
		{
			GraphicsPath region = new GraphicsPath();
			// Four or more points make a polygon and exactly two make a line; one or three points
			// leave the path empty.
			if (clippedPoints.length > 3)
				region.addPolygon(clippedPoints);
			else if (clippedPoints.length == 2)
				region.addLine(clippedPoints[0].clone(), clippedPoints[1].clone());

			// Nothing is drawn when the chart already contains this path or the clipped outline is
			// empty.
			if (!getChart().containsPath(region) && clippedPoints.length > 0)
			{
				getChart().fillPath(region);
				getChart().drawPath(region);
			}
		}
		finally
		{
			// Restoring in finally resets the graphics clip even when filling or drawing throws.
			clip.restore();
		}
	}

	/**
	 * Returns the upper edge in order, then the lower edge, giving one closed polygon; on a bar
	 * category axis hidden points are kept too.
	 */
	private PointF[] collectVisiblePoints()
	{
		com.belvovio.redaction.internal.codesets.Collections.Generic.List<PointF> result = new com.belvovio.redaction.internal.c.a.s
				.Collections.Generic.List<PointF>();
		{
			Iterator<ChartPoint> pointIterator = points.iterator();
			try
			{
				while (pointIterator.hasNext())
				{
					ChartPoint elemeElement = pointIterator.next();
					PointF point = elemeElement.getPosition().clone();

					if (elemeElement.isVisible() ||
							com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstance(getChartData().categoryAxis, BarChartType.class))
					{
						// Y is clamped to plus or minus 1,000,000 so an extreme axis position does
						// not reach the path.
						if (point.getY() < -1000000)
							point.setY(-1000000);
						if (point.getY() > 1000000)
							point.setY(1000000);
						result.addItem(point.clone());
					}
				}
			}
			finally
			{
				if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstanceOf(pointIterator, com.belvovio.redaction.internal.c
						.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable)pointIterator).dispose();
				}
			}
		}
		{
			Iterator<ChartPoint> reversedIterator = reversedPoints.iterator();
			try
			{
				while (reversedIterator.hasNext())
				{
					ChartPoint elemeElement = reversedIterator.next();
					PointF point = elemeElement.getPosition().clone();

					if (elemeElement.isVisible() ||
							com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstance(getChartData().categoryAxis, BarChartType.class))
					{
						if (point.getY() < -1000000)
							point.setY(-1000000);
						if (point.getY() > 1000000)
							point.setY(1000000);
						result.addItem(point.clone());
					}
				}
			}
			finally
			{
				if (com.belvovio.redaction.internal.c.a.s.internal.r5b.Operators.isInstanceOf(reversedIterator, com.belvovio.redaction.internal.c
						.a.s.ms.System.IDisposable.class))
				{
					((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable)reversedIterator).dispose();
				}
			}
		}
		return result.toArray(new PointF[0]);
	}

	/**
	 * Clips the polygon against each rectangle edge in turn, from top-left clockwise in screen
	 * coordinates; two or fewer points are returned unclipped.
	 */
	private PointF[] clipToRect(PointF[] pointList, RectF rc)
	{
		com.belvovio.redaction.internal.codesets.Collections.Generic.List<PointF> result =
				new com.belvovio.redaction.internal.codesets.Collections.Generic.List<PointF>(
						com.belvovio.redaction.internal.c.a.s.ms.System.ArrayHelper.asList(pointList));

		if (result.size() > 2)
		{
			PointF[] rectPoints =
					new PointF[]
					{
							new PointF(rc.getLeft(), rc.getTop()), new PointF(rc.getRight(), rc.getTop()),
							new PointF(rc.getRight(), rc.getBottom()), new PointF(rc.getLeft(), rc.getBottom())
					};

			for (int i = 0; i < rectPoints.length; i++)
			{
				int j = (i + 1) % rectPoints.length;
				result = clipAgainstEdge(result, rectPoints[i].clone(), rectPoints[j].clone());
			}
		}

		return result.toArray(new PointF[0]);
	}

	/**
	 * One clipping pass: each polygon edge from point i to i + 1, wrapping to 0, adds the next
	 * point when both ends are inside, only the crossing point when leaving, and the crossing plus
	 * the next point when entering; an empty input gives an empty result.
	 */
	private com.belvovio.redaction.internal.codesets.Collections.Generic.List<PointF> clipAgainstEdge(com.belvovio.redaction.internal
																										  .c.a.s.Collections.Generic.List<PointF> inputList, PointF edgeStart, PointF edgeEnd)
	{
		com.belvovio.redaction.internal.codesets.Collections.Generic.List<PointF> result =
				new com.belvovio.redaction.internal.codesets.Collections.Generic.List<PointF>();

		for (int i = 0; i < inputList.size(); i++)
		{
			int j = (i + 1) % inputList.size();
			PointF currentPoint = inputList.get(i).clone();
			PointF nextPoint = inputList.get(j).clone();

			boolean currentInside = isOnLeftSide(edgeStart.clone(), edgeEnd.clone(), currentPoint.clone());
			boolean nextInside = isOnLeftSide(edgeStart.clone(), edgeEnd.clone(), nextPoint.clone());

			if (currentInside && nextInside)
			{
				result.addItem(nextPoint.clone());
			}
			else if (currentInside || nextInside)
			{
				PointF intersection =
						intersectLines(edgeStart.clone(), edgeEnd.clone(), currentPoint.clone(), nextPoint.clone());
				result.addItem(intersection.clone().clone());

				if (nextInside)
				{
					result.addItem(nextPoint.clone());
				}
			}
		}

		return result;
	}

	/**
	 * A cross product of zero or more counts as inside, so points on the edge are kept; for the
	 * top edge from (l, t) to (r, t) this reduces to y >= t.
	 */
	private boolean isOnLeftSide(PointF lineStart, PointF lineEnd, PointF point)
	{
		return (lineEnd.getX() - lineStart.getX()) * (point.getY() - lineStart.getY())
				- (lineEnd.getY() - lineStart.getY()) * (point.getX() - lineStart.getX()) >= 0;
	}

	/**
	 * Finds where the segment's line meets the clip edge's line; u is the position along the
	 * segment, and for the edge (0, 0)-(10, 0) with the segment (5, -5)-(5, 5) it gives u = 0.5
	 * and the point (5, 0).
	 */
	private PointF intersectLines(PointF lineStart1, PointF lineEnd1, PointF lineStart2, PointF lineEnd2)
	{
		float x1 = lineEnd1.getX() - lineStart1.getX();
		float y1 = lineEnd1.getY() - lineStart1.getY();
		float x2 = lineEnd2.getX() - lineStart2.getX();
		float y2 = lineEnd2.getY() - lineStart2.getY();

		float denominator = x1 * y2 - y1 * x2;
		// Parallel lines have no single crossing, so the segment's start point is returned
		// unchanged.
		if (denominator == 0)
			return lineStart2;

		float u = ((lineStart2.getX() - lineStart1.getX()) * y1 - (lineStart2.getY() - lineStart1.getY()) * x1)
				/ denominator;

		return new PointF(lineStart2.getX() + u * x2, lineStart2.getY() + u * y2);
	}
}

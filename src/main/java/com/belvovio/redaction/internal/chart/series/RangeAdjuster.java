/*
 * Grows the first rectangle of an array so its horizontal and vertical extent take in a point;
 * only element 0 is changed.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.cells.engine.core.runtime.lang.drawing.FloatPoint;
import com.belvovio.redaction.internal.cells.engine.core.runtime.lang.drawing.FloatRectangle;

final class RangeAdjuster
{
	// Extends the first rectangle so that it contains the given point.
	public static void adjust(FloatRectangle[] ranges, FloatPoint margins)
	{
		adjustLeft(ranges, margins.getX());
		adjustTop(ranges, margins.getY());
	}

	/**
	 * Example: x 10 and width 5 (right 15) with left 4 gives width 11 and x 4; the width is set
	 * before x so the old right edge is used. A left of 20 gives width 10.
	 */
	public static void adjustLeft(FloatRectangle[] ranges, float left)
	{
		if (left < ranges[0].getX())
		{
			ranges[0].setWidth((ranges[0].getRight()) - left);
			ranges[0].setX(left);
		} else
		{
			if (left > ranges[0].getRight())
			{
				ranges[0].setWidth(left - ranges[0].getX());
			}
		}
	}

	/**
	 * Applies the same rule on the vertical axis, using y, height and bottom.
	 */
	public static void adjustTop(FloatRectangle[] ranges, float top)
	{
		if (top < ranges[0].getY())
		{
			ranges[0].setHeight((ranges[0].getBottom()) - top);
			ranges[0].setY(top);
		} else
		{
			if (top > ranges[0].getBottom())
			{
				ranges[0].setHeight(top - ranges[0].getY());
			}
		}
	}

}

/*
 * Compares every point of the first series with every point of the second while it is being
 * constructed. It keeps the smallest distance and the two point indices that gave it. The two
 * series indices passed by the caller are stored alongside, and getters expose all five values.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * Finds the closest pair of points between two point series.
 */
final class ClosestPairFinder
{
	private float minDistance;
	private int firstPointIndex, secondPointIndex;
	
	private int firstIndex;
	private int secondIndex;

	ClosestPairFinder(PointSeries series1, PointSeries series2, int seriesIndex1, int seriesIndex2)
	{
		// This start value lets any smaller distance replace it. If either series is empty, it
		// stays Float.MAX_VALUE and both point indices stay 0.
		this.minDistance = Float.MAX_VALUE;
		this.firstIndex = seriesIndex1;
		this.secondIndex = seriesIndex2;
		
		this.findClosestPair(series1, series2);
	}

	private void findClosestPair(PointSeries series1, PointSeries series2)
	{
		for (int i = 0; i < series1.size(); i++)
		{
			for (int j = 0; j < series2.size(); j++)
			{
				float distance = ObjectUtils.computeDistance(series1.getPoint(i).getCoordinates(),
						series2.getPoint(j).getCoordinates());
				// The strict less-than keeps the earliest pair on ties. For equal distances at
				// (0,2) and (1,0), the indices stay 0 and 2.
				if (distance < this.minDistance)
				{
					this.minDistance = distance;
					this.firstPointIndex = i;
					this.secondPointIndex = j;
				}
			}
		}
	}

	final float getMinDistance() {
		return this.minDistance;
	}
	
	final int getFirstPointIndex() {
		return this.firstPointIndex;
	}
	
	final int getSecondPointIndex() {
		return this.secondPointIndex;
	}
	
	final int getFirstIndex() {
		return this.firstIndex;
	}
	
	final int getSecondIndex() {
		return this.secondIndex;
	}

}

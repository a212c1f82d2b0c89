/*
 * Mutable pair of double coordinates, returned by Matrix2x2.transformPoint. copy, copyTo and clone
 * produce independent value copies, and equals compares both coordinates exactly.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.l14j;

import com.belvovio.redaction.internal.c.a.pd.internal.l144p.CloneableValue;
import com.belvovio.redaction.internal.c.a.pd.internal.l144p.TypeChecks;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ObjectUtils;

public final class Point2D2 extends CloneableValue
{
	public double posX;
	public double posY;

	public Point2D2(double x, double y)
	{
		this.posX = x;
		this.posY = y;
	}

	/**
	 * Starts at the origin; copy relies on copyTo overwriting these values.
	 */
	public Point2D2()
	{
		this.posX = 0;
		this.posY = 0;
	}

	public void copyTo(Point2D2 target)
	{
		target.posX = posX;
		target.posY = posY;
	}

	public Point2D2 copy()
	{
		Point2D2 dst = new Point2D2();
		copyTo(dst);
		return dst;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(obj, null))
			return false;

		if (ObjectUtils.referenceEquals(obj, this))
			return true;

		if (!TypeChecks.isInstanceOf(obj, Point2D2.class))
			return false;

		return valuesEqual((Point2D2) obj);
	}

	private boolean valuesEqual(Point2D2 other)
	{
		// Uses plain ==, so 0.0 matches -0.0 and a point holding NaN is unequal to its own copy,
		// although equals on the same object still returns true.
		return other.posX == posX && other.posY == posY;
	}

	@Override
	public Object clone()
	{
		return copy();
	}
}

/*
 * Represents a straight segment between two points, with its Euclidean length computed once in the
 * constructor and reported by getWidth.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.office.presentation.ms.System.SystemMath;

class LineSegment extends AbstractGeometryValue
{
	private PointD start = new PointD();
	private PointD end = new PointD();
	private double length;

	@Override
	public double getWidth()
	{
		return length;
	}

	@Override
	public AbstractGeometryValue copy()
	{
		return new LineSegment(start.copy(), end.copy());
	}

	@Override
	public AbstractGeometryValue scale(double amount)
	{
		// Both endpoints move by the same offset, the perpendicular of start minus end times
		// amount, so the result stays parallel to this segment.
		Vector2D offset = Vector2D.scale(PointD.subtract(start, end).perpendicular(), amount).copy();
		return new LineSegment(Vector2D.addToPoint(start, offset).copy(), Vector2D.addToPoint(end, offset).copy());
	}

	@Override
	public PointD getPoint(double t)
	{
		// Linear interpolation: t 0 gives start, 1 gives end, 0.5 the midpoint, and values outside
		// 0..1 extend past the endpoints.
		double x = start.getX() + (end.getX() - start.getX()) * t;
		double y = start.getY() + (end.getY() - start.getY()) * t;
		return new PointD(x, y);
	}

	@Override
	public Vector2D createSegment(double length, double width, boolean invert)
	{
		Vector2D normal = PointD.subtract(start, end).copy();
		normal.normalize().copyTo(normal);
		// Returns the normalized start-minus-end direction turned a quarter turn and scaled by
		// width; invert selects the opposite turn.
		return invert ? new Vector2D(-normal.getY() * width, normal.getX() * width) : new Vector2D(normal.getY() * width, -normal.getX() * width);
	}

	public LineSegment(PointD start, PointD end)
	{
		start.copyTo(this.start);
		end.copyTo(this.end);

		length = distance(this.start.copy(), this.end.copy());
	}

	private double distance(PointD p1, PointD p2)
	{
		double dx = p1.getX() - p2.getX();
		double dy = p1.getY() - p2.getY();
		return SystemMath.sqrt(dx * dx + dy * dy);
	}
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
}

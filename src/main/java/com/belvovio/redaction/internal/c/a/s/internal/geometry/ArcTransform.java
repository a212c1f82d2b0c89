/*
 * Stores the radii and the start and swing angles of one arc segment. computePoint appends that
 * arc to a DrawingPath at the current point and returns the arc's last point. The setters,
 * constructor and copy only store or duplicate the four numbers.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

final class ArcTransform extends PathSegment
{
	// region Variables
	
	private double radiusY;
	private double radiusX;
	private double startAngle;
	private double swingAngle;

	public final void setRadiusX(double value)
	{
		this.radiusX = value;
	}

	public final void setRadiusY(double value)
	{
		this.radiusY = value;
	}

	public final void setStartAngle(double value)
	{
		this.startAngle = value;
	}

	public final void setSwingAngle(double value)
	{
		this.swingAngle = value;
	}

	// endregion

	public ArcTransform(double radiusX, double radiusY, double startAngle, double swingAngle) {
		super();
		this.setStartAngle(startAngle);
		this.setRadiusY(radiusY);
		this.setRadiusX(radiusX);
		this.setSwingAngle(swingAngle);
	}
	
	@Override
	public PathSegment copy()
	{
		return new ArcTransform(this.radiusX, this.radiusY, this.startAngle, this.swingAngle);
	}	

	/**
	 * Both angles are divided by 60000 before reaching addArc, so a swingAngle of 5400000 is
	 * passed as 90.
	 */
	@Override
	PointD computePoint(DrawingPath path, PointD currentPoint) {
		// With both radii zero nothing is appended, and a copy of the current point is returned.
		if (this.radiusX == 0 && this.radiusY == 0)
			return new PointD(currentPoint.getX(), currentPoint.getY());
		// Append the arc and take the point where it ends
		com.belvovio.redaction.internal.codesets.internal.j2n.PointF endPoint = path.addArc(
			currentPoint.getX(), currentPoint.getY(), this.radiusX, this.radiusY, this.startAngle / 60000.0, this.swingAngle / 60000.0)
			.getLastPoint(); 
		return new PointD(endPoint.getX(), endPoint.getY());
	}

	@Override
	public Object cloneObject()
	{
		return copy(); 
	}		
            	
}

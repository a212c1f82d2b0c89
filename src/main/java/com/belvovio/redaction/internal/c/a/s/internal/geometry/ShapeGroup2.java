/*
 * Holds a group's frame, its definition's path list, and the bounding box of those paths. The
 * constructor copies the given frame into its own Bounds and computes the box. applyTransform
 * rescales every point and the frame about one reference point, then recomputes the box so it
 * stays in step.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

final class ShapeGroup2
{

	private Bounds frame;

	/**
	 * Width comes from the frame, not from the path bounds.
	 */
	public double getWidth()
	{
		return frame.getRight() - frame.getLeft();
	}

	private Bounds bounds;

	public Bounds getFrame()
	{
		return frame;
	}

	public Bounds getBounds()
	{
		return bounds;
	}
	private GuidePair definition;

	public GuidePair getDefinition()
	{
		return definition;
	}

	public ShapeGroup2(GuidePair shapeDef, Bounds rtf)
	{
		// Both Bounds must exist before recalculateBounds runs, since it may copy frame into
		// bounds.
		this.bounds = new Bounds();
		this.frame = new Bounds();
		definition = shapeDef;
		rtf.copyTo(frame);
		recalculateBounds();
	}

	// Scales every point and the frame around refPoint by factor.
	void applyTransform(PointD refPoint, double factor)
	{
		for (ShapePath path : definition.getFirstItem())
		{
			for (int i = 0, j = path.size(); i < j; i++)
			{
				// Each point becomes refPoint + (point - refPoint) * factor; with refPoint (10,
				// 10) and factor 2, (15, 20) maps to (20, 30).
				path.setPoint(i, Vector2D.addToPoint(refPoint, Vector2D.scale(PointD.subtract(path.getPoint(i), refPoint).toVector(), factor)).copy());
			}
		}
		frame.scaleAround(refPoint.copy(), factor).copyTo(frame);
		recalculateBounds();
	}

	private void recalculateBounds()
	{
		boolean initialized = false;
		if (definition.getFirstItem().size() > 0)
		{
			ShapePath[] pathList = definition.getFirstItem().toArray();
			// Starting from opposite extremes lets the first non-empty path set every edge; the
			// box is then the union of all non-empty path bounds.
			double l = Double.MAX_VALUE;
			double r = -Double.MAX_VALUE;
			double t = Double.MAX_VALUE;
			double b = -Double.MAX_VALUE;
			if (pathList.length > 0)
			{
				for (ShapePath path : pathList)
				{
					if (path.size() > 0)
					{
						if (!initialized)
						{
							initialized = true;
						}
						Bounds pathBounds = path.getBounds().toBounds();
						if (pathBounds.getLeft() < l)
						{
							l = pathBounds.getLeft();
						}
						if (pathBounds.getTop() < t)
						{
							t = pathBounds.getTop();
						}
						if (pathBounds.getRight() > r)
						{
							r = pathBounds.getRight();
						}
						if (pathBounds.getBottom() > b)
						{
							b = pathBounds.getBottom();
						}
					}
				}
			}
			bounds = new Bounds(l, t, r, b);
		}
		// Without any non-empty path the bounds fall back to the frame.
		if (!initialized)
		{
			frame.copyTo(bounds);
		}
	}

}

/*
 * Draws one open stroke of three cubic Bézier segments from the top-left corner to the
 * bottom-right corner, passing through (x1, y2) and (x3, y1). adj1 sets the x positions as a share
 * of the width, and adj2 sets the y positions as a share of the height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
* @inheriteddoc
*/
public class TwoAdjustGeometry extends PresetGeometry
{
	public TwoAdjustGeometry(ShapeFrame2 context)
	{
		super(context);
	}

	/**
	 * @inheriteddoc
	 */
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter collection)
	{
	    collection.setAdjust("adj1", 50000);
	    collection.setAdjust("adj2", 50000);
	}

	/**
	 * @inheriteddoc
	 */
	@Override
	public GeometryPath buildPaths()
	{
	    // These adjust values are read without a clamp, so any stored value goes straight into x1
	    // and y1.
	    double x1 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getValue("adj1"), 100000);
	    double x2 = addThenDivide(0, x1, 2);
	    double x3 = addThenDivide(getContext().getSize().getWidth(), x1, 2);
	    // The x4, x5, y3 and y4 midpoints are the control points that shape each segment.
	    double x4 = addThenDivide(x1, x3, 2);
	    double x5 = addThenDivide(x3, getContext().getSize().getWidth(), 2);
	    double y1 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getValue("adj2"), 100000);
	    double y2 = addThenDivide(0, y1, 2);
	    double y3 = addThenDivide(0, y2, 2);
	    double y4 = addThenDivide(y2, y1, 2);
	    double y5 = addThenDivide(getContext().getSize().getHeight(), y1, 2);
	    GeometryPath path = new GeometryPath(getContext());
	    // This is the only subpath, with third argument 5 and final flag true; close is never
	    // called, so the curves stay open, and the bounds cover the full size.
	    path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
	    path.moveTo(0, 0);
	    path.cubicBezTo(new PointD(x2, 0), new PointD(x1, y3), new PointD(x1, y2));
	    path.cubicBezTo(new PointD(x1, y4), new PointD(x4, y1), new PointD(x3, y1));
	    path.cubicBezTo(new PointD(x5, y1), new PointD(getContext().getSize().getWidth(), y5), new PointD(getContext().getSize().getWidth(), getContext().getSize().getHeight()));
	    path.setBounds( new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
	    return path;
	}
}

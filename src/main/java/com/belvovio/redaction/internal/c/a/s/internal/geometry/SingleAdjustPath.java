/*
 * Builds two open subpaths: a quadratic curve from the left edge to the right edge at height y1,
 * with its control point at top centre, and a straight line along the bottom edge.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class SingleAdjustPath extends PresetPathBase
{

    @Override
    protected void initAdjustValues(AdjustValueWriter writer)
    {
        writer.setDefault("adj", 40000);
    }

    @Override
    public int getHandleCount()
    {
        return 29;
    }

    @Override
    public PresetGeometry2 copy()
    {
        // copy carries over only adj; nothing else is set on the new instance here.
        SingleAdjustPath shape = new SingleAdjustPath();
        shape.getAdjustValues().setAdjust("adj", getAdjustValues().getAdjust("adj"));
        return shape;
    }

    @Override
    public ArcPath getPathList()
    {
        // adj is clamped to 0..50000 before it scales the height with a divisor of 100000. The
        // same y1 is used at both ends of the curve.
        double y1 = (addThenSubtract(0, mulDiv(clamp(0, getAdjustValues().getAdjust("adj"), 50000), getContext().getSize().getY(), 100000), 0));
        ArcPath p = new ArcPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        p.startSubpath();
        p.moveTo(0, y1);
        p.quadBezTo(new PointD(getContext().getSize().getX() / 2, 0), new PointD(getContext().getSize().getX(), y1));
        p.startSubpath();
        p.moveTo(0, getContext().getSize().getY());
        p.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        return p;
    }

    @Override
    public Object copyAsObject()
    {
        return copy();
    }

}

/*
 * Draws one closed arc from two angle values that are passed to arcTo as start and sweep; the
 * start point is derived from adj1 and the context size, and the bounds come from a fixed angle.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
* @inheriteddoc
*/
public class TwoAdjustFrameGeometry extends PresetGeometry
{
    public TwoAdjustFrameGeometry(ShapeFrame2 context)
    {
    	super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter collection)
    {
        collection.setAdjust("adj1", 2700000);
        collection.setAdjust("adj2", 16200000);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // Both values are clamped to 0 to 21599999 before the difference ang2 is taken.
        double adj1 = clamp(0, getAdjustValues().getValue("adj1"), 21599999);
        double adj2 = clamp(0, getAdjustValues().getValue("adj2"), 21599999);
        double ang2 = addThenSubtract(adj2, 0, adj1);
        // selectIfPositive on ang2 picks either ang2 or ang2 combined with 21600000, so the sweep
        // depends on whether adj2 is above or below adj1.
        double ang1a = selectIfPositive(ang2, ang2, addThenSubtract(ang2, 21600000, 0));
        // iX1 and iY1 pass through stAng1 and iY2 to give the start point (x3, y3), offset from
        // the center.
        double iX1 = scaledCos(getContext().getSize().getWidth() / 2, adj1);
        double iY1 = scaledSin(getContext().getSize().getHeight() / 2, adj1);
        double stAng1 = scaledSinAngle(getContext().getSize().getWidth() / 2, iY1, iX1);
        double iY2 = scaledCosAngle(getContext().getSize().getHeight() / 2, iY1, iX1);
        // The same steps for adj2 give x4 and y4, which feed only the discarded midpoint calls
        // below.
        double iX2 = scaledCos(getContext().getSize().getWidth() / 2, adj2);
        double iY3 = scaledSin(getContext().getSize().getHeight() / 2, adj2);
        double stAng2 = scaledSinAngle(getContext().getSize().getWidth() / 2, iY3, iX2);
        double iY4 = scaledCosAngle(getContext().getSize().getHeight() / 2, iY3, iX2);
        double x3 = addThenSubtract(getContext().getSize().getWidth() / 2, stAng1, 0);
        double y3 = addThenSubtract(getContext().getSize().getHeight() / 2, iY2, 0);
        double x4 = addThenSubtract(getContext().getSize().getWidth() / 2, stAng2, 0);
        double y4 = addThenSubtract(getContext().getSize().getHeight() / 2, iY4, 0);
        // evaluated but not used by the path below
        addThenDivide(x3, x4, 2);
        addThenDivide(y3, y4, 2);
        addThenSubtract(adj1, mulDiv(ang1a, 1, 2), 10800000);
        // The bounds use the fixed 2700000 rather than adj1 or adj2, so they never change with the
        // adjust values.
        double iX5 = scaledSin(getContext().getSize().getWidth() / 2, 2700000);
        double iY5 = scaledCos(getContext().getSize().getHeight() / 2, 2700000);
        double x7 = addThenSubtract(getContext().getSize().getWidth() / 2, 0, iX5);
        double x8 = addThenSubtract(getContext().getSize().getWidth() / 2, iX5, 0);
        double y7 = addThenSubtract(getContext().getSize().getHeight() / 2, 0, iY5);
        double y8 = addThenSubtract(getContext().getSize().getHeight() / 2, iY5, 0);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(x3, y3);
        // The radii are given height/2 first, then width/2.
        path.arcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, adj1, ang1a);
        path.close();
        path.setBounds( new BoundsRect(x7, y7, x8, y8));
        return path;
    }
}

/*
 * Outlines a ten-pointed star as one closed 20-vertex polygon centred in the frame. The ten outer
 * vertices come from a horizontal radius set by hf and a vertical radius of half the height. The
 * ten inner vertices come from radii scaled by the clamped adj. The text bounds are the box
 * spanned by four of the inner vertices.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class HfAdjustPreset extends PresetGeometry
{

    public HfAdjustPreset(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValueWriter writer)
    {
        writer.setDefault("adj", 42533);
        writer.setDefault("hf", 105146);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // adj is clamped to 0..50000 and later used with a divisor of 50000 for the inner radii,
        // whereas hf gets no clamp at all before it scales the half width.
        double a = clamp(0, getAdjustValues().getAdjust("adj"), 50000);
        // hf scales only the horizontal half width. The vertical radius used below is half the
        // height, whatever hf is.
        double scaledHalfWidth = (mulDiv(getContext().getSize().getX() / 2, getAdjustValues().getAdjust("hf"), 100000));
        // The outer x offsets pair 95106 and 58779 with the horizontal radius, and 80902 and 30902
        // with the vertical one. The inner ring below pairs these constants the other way round.
        double dx1 = (mulDiv(scaledHalfWidth, 95106, 100000));
        double dx2 = (mulDiv(scaledHalfWidth, 58779, 100000));
        double x1 = (addThenSubtract(getContext().getSize().getX() / 2, 0, dx1));
        double x2 = (addThenSubtract(getContext().getSize().getX() / 2, 0, dx2));
        double x3 = (addThenSubtract(getContext().getSize().getX() / 2, dx2, 0));
        double x4 = (addThenSubtract(getContext().getSize().getX() / 2, dx1, 0));
        double dy1 = (mulDiv(getContext().getSize().getY() / 2, 80902, 100000));
        double dy2 = (mulDiv(getContext().getSize().getY() / 2, 30902, 100000));
        double y1 = (addThenSubtract(getContext().getSize().getY() / 2, 0, dy1));
        double y2 = (addThenSubtract(getContext().getSize().getY() / 2, 0, dy2));
        double y3 = (addThenSubtract(getContext().getSize().getY() / 2, dy2, 0));
        double y4 = (addThenSubtract(getContext().getSize().getY() / 2, dy1, 0));
        // innerRx builds on scaledHalfWidth, so hf also scales the inner ring horizontally.
        double innerRx = (mulDiv(scaledHalfWidth, a, 50000));
        double innerRy = (mulDiv(getContext().getSize().getY() / 2, a, 50000));
        double innerDx1 = (mulDiv(innerRx, 80902, 100000));
        double innerDx2 = (mulDiv(innerRx, 30902, 100000));
        double innerDy1 = (mulDiv(innerRy, 95106, 100000));
        double innerDy2 = (mulDiv(innerRy, 58779, 100000));
        // sx1 and sx6 lie a full inner radius left and right of centre. Together with the middle
        // height they form the leftmost and rightmost inner vertices.
        double sx1 = (addThenSubtract(getContext().getSize().getX() / 2, 0, innerRx));
        double sx2 = (addThenSubtract(getContext().getSize().getX() / 2, 0, innerDx1));
        double sx3 = (addThenSubtract(getContext().getSize().getX() / 2, 0, innerDx2));
        double sx4 = (addThenSubtract(getContext().getSize().getX() / 2, innerDx2, 0));
        double sx5 = (addThenSubtract(getContext().getSize().getX() / 2, innerDx1, 0));
        double sx6 = (addThenSubtract(getContext().getSize().getX() / 2, innerRx, 0));
        double sy1 = (addThenSubtract(getContext().getSize().getY() / 2, 0, innerDy1));
        double sy2 = (addThenSubtract(getContext().getSize().getY() / 2, 0, innerDy2));
        double sy3 = (addThenSubtract(getContext().getSize().getY() / 2, innerDy2, 0));
        double sy4 = (addThenSubtract(getContext().getSize().getY() / 2, innerDy1, 0));
        addThenSubtract(getContext().getSize().getY() / 2, 0, innerRy);
        GeometryPath p = new GeometryPath(getContext());
        p.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        // the outline alternates between outer (x, y) and inner (sx, sy) vertices
        p.moveTo(x1, y2);
        p.lineTo(sx2, sy2);
        p.lineTo(x2, y1);
        p.lineTo(sx3, sy1);
        p.lineTo(getContext().getSize().getX() / 2, 0);
        p.lineTo(sx4, sy1);
        p.lineTo(x3, y1);
        p.lineTo(sx5, sy2);
        p.lineTo(x4, y2);
        p.lineTo(sx6, getContext().getSize().getY() / 2);
        p.lineTo(x4, y3);
        p.lineTo(sx5, sy3);
        p.lineTo(x3, y4);
        p.lineTo(sx4, sy4);
        p.lineTo(getContext().getSize().getX() / 2, getContext().getSize().getY());
        p.lineTo(sx3, sy4);
        p.lineTo(x2, y4);
        p.lineTo(sx2, sy3);
        p.lineTo(x1, y3);
        p.lineTo(sx1, getContext().getSize().getY() / 2);
        p.close();
        // The bounds run from inner vertex (sx2, sy2) to inner vertex (sx5, sy3).
        p.setBounds(new BoundsRect(sx2, sy2, sx5, sy3));
        return p;
    }

}

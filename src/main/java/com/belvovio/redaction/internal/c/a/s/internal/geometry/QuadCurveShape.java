/*
 * Draws an open curve from (0,0) to (width, height) as four cubic Bezier segments that bend
 * through x positions set by adj1 and adj3 and a y position set by adj2.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class QuadCurveShape extends PresetGeometry {

    public QuadCurveShape(ShapeFrame2 cntx) {
        super(cntx);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj1 and adj3 scale the width, and adj2 the height. Reading mulDiv as a*b/c and
        // addThenDivide as (a+b)/c, the 50000 defaults on a 100 by 80 frame give wAdj1 = wAdj3 =
        // 50 and hAdj2 = 40.
        double wAdj1 = mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjust("adj1"), 100000);
        double wAdj3 = mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjust("adj3"), 100000);
        double xWAdj1WAdj3 = addThenDivide(wAdj1, wAdj3, 2);
        double xWAdj1_2_0Zero = addThenDivide(0, wAdj1, 2);
        double xWAdj1WAdj3_2 = addThenDivide(wAdj1, xWAdj1WAdj3, 2);
        double xWAdj3WAdj3_1 = addThenDivide(wAdj3, xWAdj1WAdj3, 2);
        double xWAdj3WAdj3_2 = addThenDivide(wAdj3, this.getContext().getSize().getWidth(), 2);

        double hAdj2 = mulDiv(this.getContext().getSize().getHeight(), this.getAdjustValues().getAdjust("adj2"), 100000);
        // The y values are successive midpoints: hAdj2/2, its half again, three quarters of hAdj2,
        // and midpoints between hAdj2 and the height; they serve as the joint and control heights.
        double yHAdj2_2 = addThenDivide(0, hAdj2, 2);
        double yHAdj2_2Height4 = addThenDivide(0, yHAdj2_2, 2);
        double yHAdj2_2WAdj2_1 = addThenDivide(yHAdj2_2, hAdj2, 2);
        double yHAdj2_2WAdj3WAdj2 = addThenDivide(this.getContext().getSize().getHeight(), hAdj2, 2);
        double yHAdj2_2WAdj2_2 = addThenDivide(yHAdj2_2WAdj3WAdj2, hAdj2, 2);
        double yHAdj2_2WAdjust = addThenDivide(yHAdj2_2WAdj3WAdj2, this.getContext().getSize().getHeight(), 2);

        final GeometryPath path = new GeometryPath(this.getContext());
        // No close() follows, so the path stays open.
        path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);

        // The segments end at (wAdj1, hAdj2/2), then midway between wAdj1 and wAdj3 at height
        // hAdj2, then (wAdj3, midway between hAdj2 and height), then (width, height). The controls
        // on either side of each joint share its x or y, which gives vertical tangents at the
        // first and third joints and a horizontal one at the second.
        path.moveTo(0d, 0d);
        path.cubicBezTo(new PointD(xWAdj1_2_0Zero, 0d), new PointD(wAdj1, yHAdj2_2Height4), new PointD(wAdj1, yHAdj2_2));
        path.cubicBezTo(new PointD(wAdj1, yHAdj2_2WAdj2_1), new PointD(xWAdj1WAdj3_2, hAdj2), new PointD(xWAdj1WAdj3, hAdj2));
        path.cubicBezTo(new PointD(xWAdj3WAdj3_1, hAdj2), new PointD(wAdj3, yHAdj2_2WAdj2_2), new PointD(wAdj3, yHAdj2_2WAdj3WAdj2));
        path.cubicBezTo(new PointD(wAdj3, yHAdj2_2WAdjust), new PointD(xWAdj3WAdj3_2, this.getContext().getSize().getHeight()), new PointD(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));

        path.setBounds(new BoundsRect(0d, 0d, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));

        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter av) {
        av.setAdjust("adj1", 50000d);
        av.setAdjust("adj2", 50000d);
        av.setAdjust("adj3", 50000d);
    }
}

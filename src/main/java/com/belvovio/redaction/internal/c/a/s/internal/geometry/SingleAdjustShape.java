/*
 * Draws an open curve from (0,0) to (width, height) as two cubic Bezier segments that meet at half
 * the height, at an x set by scaling the width with adj1.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class SingleAdjustShape extends PresetGeometry {

    public SingleAdjustShape(ShapeFrame2 cntx) {
        super(cntx);
    }

    @Override
    public GeometryPath buildPaths() {
        // Reading mulDiv as a*b/c and addThenDivide as (a+b)/c, the default adj1 of 50000 on a
        // 100-wide frame gives mDWDe5 = 50, with control x values 25 and 75; mDHDe7 is three
        // quarters of the height.
        double mDWDe5 = mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjust("adj1"), 100000);
        double mDWDe5Height2 = addThenDivide(0, mDWDe5, 2);
        double mDWDe5Height2Sum = addThenDivide(this.getContext().getSize().getWidth(), mDWDe5, 2);
        double mDHDe7 = mulDiv(this.getContext().getSize().getHeight(), 3, 4);

        final GeometryPath path = new GeometryPath(this.getContext());
        path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);

        // Both controls next to the joint have x = mDWDe5, so the tangent there is vertical and
        // the segments join smoothly; no close() follows, so the path stays open.
        path.moveTo(0d, 0d);
        path.cubicBezTo(new PointD(mDWDe5Height2, 0d), new PointD(mDWDe5, this.getContext().getSize().getHeight() / 4d), new PointD(mDWDe5, this.getContext().getSize().getHeight() / 2d));
        path.cubicBezTo(new PointD(mDWDe5, mDHDe7), new PointD(mDWDe5Height2Sum, this.getContext().getSize().getHeight()), new PointD(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));

        path.setBounds(new BoundsRect(0d, 0d, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));

        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter av) {
        av.setAdjust("adj1", 50000d);
    }
}

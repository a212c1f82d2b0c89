/*
 * Produces two open wavy curves on an ArcPath, an upper edge around y1 and a lower edge around y5,
 * each built from two cubic Bézier segments that meet at a midpoint. adj1, clamped to 0..12500,
 * sets y1 from the height, and y5 is y1 taken from the height. _dy2 offsets the control rows above
 * and below those lines. adj2, clamped to ±10000, shifts the curve ends sideways through dr1 and
 * dr2. duplicate copies both adjust values into a fresh instance.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class WaveGeometry extends PresetPathBase {
    @Override
    public int getHandleCount() {
        return 24;
    }

    @Override
    public ShapeGeometry duplicate() {
        WaveGeometry result = new WaveGeometry();
        result.getAdjustValues().setAdjust("adj1", getAdjustValues().getAdjust("adj1"));
        result.getAdjustValues().setAdjust("adj2", getAdjustValues().getAdjust("adj2"));
        return result;
    }

    @Override
    public ArcPath getPathList() {
        // Both adjust values are bounded before any coordinate is derived: a1 lies within 0..12500
        // and a2 within ±10000.
        double a1 = clamp(0.0, getAdjustValues().getAdjust("adj1"), 12500.0);
        double a2 = clamp(-10000.0, getAdjustValues().getAdjust("adj2"), 10000.0);
        double y1 = mulDiv(getContext().getSize().getHeight(), a1, 100000.0);
        // _dy2 comes from y1 with 10 and 3. y2 and y4 place the upper curve's control rows on
        // either side of y1, and y3 and y6 do the same around y5.
        double _dy2 = mulDiv(y1, 10.0, 3.0);
        double y2 = addThenSubtract(y1, 0.0, _dy2);
        double y4 = addThenSubtract(y1, _dy2, 0.0);
        double y5 = addThenSubtract(getContext().getSize().getHeight(), 0.0, y1);
        double y3 = addThenSubtract(y5, 0.0, _dy2);
        double y6 = addThenSubtract(y5, _dy2, 0.0);
        // _dx2 and x1 both scale the width by a2, with divisors 100000 and 50000.
        double _dx2 = mulDiv(getContext().getSize().getWidth(), a2, 100000.0);
        double x1 = mulDiv(getContext().getSize().getWidth(), a2, 50000.0);
        double x2 = com.belvovio.redaction.internal.codesets.ms.System.MathHelper.abs(_dx2);
        // selectIfPositive is called with the same x1 test and the two options swapped, so
        // whichever of dr1 and dr2 takes x1, the other takes 0.
        double dr1 = selectIfPositive(x1, 0.0, x1);
        double l1 = addThenSubtract(0.0, 0.0, dr1);
        double dr2 = selectIfPositive(x1, x1, 0.0);
        double r1 = addThenSubtract(getContext().getSize().getWidth(), 0.0, dr2);
        // dx3 and dx4 come from dr1 and r1 with divisors 6 and 3. They set the horizontal spacing
        // of the control points, and the lower curve reuses them from l4.
        double dx3 = addThenDivide(dr1, r1, 6.0);
        double l = addThenSubtract(l1, dx3, 0.0);
        double dx4 = addThenDivide(dr1, r1, 3.0);
        double l2 = addThenSubtract(l1, dx4, 0.0);
        double m2 = addThenDivide(l1, r1, 2.0);
        double r2 = addThenSubtract(m2, dx3, 0.0);
        double r2Mid = addThenDivide(r2, r1, 2.0);
        // The lower curve reverses the roles of the shifts: l4 is offset by dr2 and r4 by dr1,
        // whereas l1 uses dr1 and r1 uses dr2.
        double l4 = addThenSubtract(0.0, dr2, 0.0);
        double r4 = addThenSubtract(getContext().getSize().getWidth(), dr1, 0.0);
        double l3 = addThenSubtract(l4, dx3, 0.0);
        double l5 = addThenSubtract(l4, dx4, 0.0);
        double m4 = addThenDivide(l4, r4, 2.0);
        double m3 = addThenSubtract(m4, dx3, 0.0);
        double r3 = addThenDivide(m3, r4, 2.0);
        addThenSubtract(getContext().getSize().getWidth(), 0.0, x2);
        addThenSubtract(getContext().getSize().getWidth() / 2.0, _dx2, 0.0);
        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // upper wave edge
        path.startFigure();
        path.moveTo(l1, y1);
        // Each cubicBezierTo takes two control points and then an end point. Both segments use the
        // y4 row then the y2 row for control points and end back on y1, at m2 and then r1.
        path.cubicBezierTo(new PointD(l, y4), new PointD(l2, y2), new PointD(m2, y1));
        path.cubicBezierTo(new PointD(r2, y4), new PointD(r2Mid, y2), new PointD(r1, y1));
        // lower wave edge
        path.startFigure();
        path.moveTo(l4, y5);
        // The lower segments mirror the upper ones with y6 and y3 as control rows, ending on y5 at
        // m4 and then r4.
        path.cubicBezierTo(new PointD(l3, y6), new PointD(l5, y3), new PointD(m4, y5));
        path.cubicBezierTo(new PointD(m3, y6), new PointD(r3, y3), new PointD(r4, y5));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        // Defaults: adj1 6250 lies inside its 0..12500 clamp, and adj2 0 sits at the centre of
        // ±10000.
        writer.setAdjust("adj1", 6250.0);
        writer.setAdjust("adj2", 0.0);
    }

    @Override
    public Object copy() {
        return duplicate();
    }
}

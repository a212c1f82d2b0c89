/*
 * Builds one closed 16-vertex outline centred in the frame. It has a point at each edge midpoint,
 * four diagonal points from scaledSin and scaledCos of the half sizes, and eight inner points
 * whose distance from the centre follows the single adjust value adj. The bounds use the outermost
 * inner points, so they shrink as adj shrinks.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class CrossShape2 extends PresetGeometry {

    public CrossShape2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // clamp gets 0.0 and 50000.0 around the stored value, which keeps adj in that range before
        // it scales dx2 and dy2.
        double adj = clamp(0.0, getAdjustValues().get("adj"), 50000.0);
        double a1 = scaledSin((getContext()
                .getSize()
                .getX() / 2), 2700000.0);
        double x0 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), 0.0, a1);
        double x3 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), a1, 0.0);
        double a2 = scaledCos((getContext()
                .getSize()
                .getY() / 2), 2700000.0);
        double y0 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), 0.0, a2);
        double y3 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), a2, 0.0);
        // At adj = 50000, dx2 equals the full half width; the default 37500 with a width of 200
        // gives dx2 = 100 * 37500 / 50000 = 75.
        double dx2 = mulDiv((getContext()
                .getSize()
                .getX() / 2), adj, 50000.0);
        double dy2 = mulDiv((getContext()
                .getSize()
                .getY() / 2), adj, 50000.0);
        // dx1 and dx3 are 92388 and 38268 parts of 100000 of dx2, so dx2 = 75 gives dx1 ≈ 69.29
        // and dx3 ≈ 28.70; the dy values follow the same pattern.
        double dx1 = mulDiv(dx2, 92388, 100000);
        double dx3 = mulDiv(dx2, 38268, 100000);
        double dy1 = mulDiv(dy2, 92388, 100000);
        double dy3 = mulDiv(dy2, 38268, 100000);
        // Where the 0.0 sits decides the side: x1 and x2 fall left of the centre line and x4 and
        // x5 right of it, e.g. x1 ≈ 100 − 69.29 = 30.71 and x5 ≈ 169.29.
        double x1 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), 0.0, dx1);
        double x2 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), 0.0, dx3);
        double x4 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), dx3, 0.0);
        double x5 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), dx1, 0.0);
        double y1 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), 0.0, dy1);
        double y2 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), 0.0, dy3);
        double y4 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), dy3, 0.0);
        double y5 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), dy1, 0.0);
        double b0 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), 0.0, dy2);
        GeometryPath bgeom = new GeometryPath(getContext());
        bgeom.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        bgeom.moveTo(0.0, (getContext().getSize().getY() / 2));
        bgeom.lineTo(x1, y2);
        bgeom.lineTo(x0, y0);
        bgeom.lineTo(x2, y1);
        bgeom.lineTo((getContext().getSize().getX() / 2), 0.0);
        bgeom.lineTo(x4, y1);
        bgeom.lineTo(x3, y0);
        bgeom.lineTo(x5, y2);
        bgeom.lineTo(getContext().getSize().getX(), (getContext().getSize().getY() / 2));
        bgeom.lineTo(x5, y4);
        bgeom.lineTo(x3, y3);
        bgeom.lineTo(x4, y5);
        bgeom.lineTo((getContext().getSize().getX() / 2), getContext().getSize().getY());
        bgeom.lineTo(x2, y5);
        bgeom.lineTo(x0, y3);
        bgeom.lineTo(x1, y4);
        bgeom.close();
        // In the 200-wide example the horizontal bounds values are x1 ≈ 30.71 and x5 ≈ 169.29, not
        // the frame edges.
        bgeom.setBounds(new BoundsRect(x1, y1, x5, y5));
        return bgeom;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {
        adjValue.setAdjust("adj", 37500.0);
    }
}

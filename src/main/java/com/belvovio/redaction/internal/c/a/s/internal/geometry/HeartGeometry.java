/*
 * Builds one closed outline of two cubic curves, from the top notch at (width/2, height/4) to the
 * bottom point (width/2, height) and back. It has no adjust values.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/** Heart shape built from two cubic Bézier curves. */
public class HeartGeometry extends PresetGeometry {
    public HeartGeometry(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    public GeometryPath buildPaths() {
        // The control points lie outside the frame. For a width of 48, h is 49 and h2 is 10, so
        // the x controls are -25, 14, 34 and 73, and y1 is a third of the height above the top.
        double h = mulDiv(getContext().getSize().getWidth(), 49.0, 48.0);
        double h2 = mulDiv(getContext().getSize().getWidth(), 10.0, 48.0);
        double xr2 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, h);
        double xl2 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, h2);
        double xr = addThenSubtract(getContext().getSize().getWidth() / 2.0, h2, 0);
        double xl = addThenSubtract(getContext().getSize().getWidth() / 2.0, h, 0);
        double y1 = addThenSubtract(0, 0, getContext().getSize().getHeight() / 3.0);
        // Text box: x from a sixth to five sixths of the width, y from a quarter to two thirds of
        // the height.
        double l = mulDiv(getContext().getSize().getWidth(), 1.0, 6.0);
        double r = mulDiv(getContext().getSize().getWidth(), 5.0, 6.0);
        double b = mulDiv(getContext().getSize().getHeight(), 2.0, 3.0);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight() / 4.0);
        // The first curve uses the two controls right of centre; the return curve uses the two
        // left of it.
        path.cubicBezTo(new PointD(xr, y1), new PointD(xl, getContext().getSize().getHeight() / 4.0), new
                PointD(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight()));
        path.cubicBezTo(new PointD(xr2, getContext().getSize().getHeight() / 4.0), new PointD(xl2, y1), new
                PointD(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight() / 4.0));
        path.close();
        path.setBounds(new BoundsRect(l, getContext().getSize().getHeight() / 4.0, r, b));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter init) {
    }
}

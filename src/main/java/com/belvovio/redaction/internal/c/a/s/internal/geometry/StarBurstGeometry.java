/*
 * Builds four subpaths over the frame, each begun with its own beginPath values. The first is a
 * closed ellipse filling the frame, then two small ellipses of radii y45 and x45 starting at (x2,
 * y1) and (x3, y1), then an open curve from (x1, y4) to (x4, y4), and finally a second copy of the
 * full ellipse. The one adjust value bends the curve.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class StarBurstGeometry extends PresetGeometry {
    public StarBurstGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj is held to -4653..4653; zero makes y4 and y5 equal, so the curve runs straight.
        double d33 = clamp(-4653d, getAdjustValues().getValue("adj"), 4653d);
        double x1 = mulDiv(getContext().getSize().getX(), 4969d, 21699d);
        double x2 = mulDiv(getContext().getSize().getX(), 6215d, 21600d);
        double x3 = mulDiv(getContext().getSize().getX(), 13135d, 21600d);
        double x4 = mulDiv(getContext().getSize().getX(), 16640d, 21600d);

        double y1 = mulDiv(getContext().getSize().getY(), 7570d, 21600d);
        double y2 = mulDiv(getContext().getSize().getY(), 16515d, 21600d);
        double y3 = mulDiv(getContext().getSize().getY(), d33, 100000d);
        double y4 = addThenSubtract(y2, 0, y3);
        // y5 works out to y2 + 3*y3, so the control point lies 4*y3 from the endpoints in y; with
        // H = 21600 and the default 4653, y3 = 1005.048, y4 = 15509.95 and y5 = 19530.14.
        double y5 = addThenSubtract(addThenSubtract(y2, y3, 0), mulDiv(getContext().getSize().getY(), d33, 50000d), 0);

        // Bounds use half-extents sa and ca, taken from scaledSin and scaledCos at the same angle,
        // on either side of the frame centre.
        double sa = scaledSin(getContext().getSize().getX() / 2d, 2700000);
        double ca = scaledCos(getContext().getSize().getY() / 2d, 2700000);
        double l_sa = addThenSubtract(getContext().getSize().getX() / 2d, 0, sa);
        double t_ca = addThenSubtract(getContext().getSize().getY() / 2d, 0, ca);
        double r_sa = addThenSubtract(getContext().getSize().getX() / 2d, sa, 0);
        double b_ca = addThenSubtract(getContext().getSize().getY() / 2d, ca, 0);

        double x45 = mulDiv(getContext().getSize().getX(), 1125d, 21600d);
        double y45 = mulDiv(getContext().getSize().getY(), 1125d, 21600d);

        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, false);
        pathList.moveTo(0, (getContext().getSize().getY()) / 2d);
        // The radii are passed as half the height, then half the width, from the left middle of
        // the frame.
        pathList.arcTo(getContext().getSize().getY() / 2d, getContext().getSize().getX() / 2d, 10800000d, 21600000d);
        pathList.close();
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 2, false, true);
        pathList.moveTo(x2, y1);
        pathList.arcTo(y45, x45, 10800000d, 21600000d);
        pathList.moveTo(x3, y1);
        pathList.arcTo(y45, x45, 10800000d, 21600000d);
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        pathList.moveTo(x1, y4);
        pathList.cubicBezTo(new PointD(getContext().getSize().getX() / 2d, y5), new PointD(x4, y4));
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        pathList.moveTo(0, (getContext().getSize().getY()) / 2d);
        pathList.arcTo(getContext().getSize().getY() / 2d, getContext().getSize().getX() / 2d, 10800000d, 21600000d);
        pathList.close();
        pathList.setBounds(new BoundsRect(l_sa, t_ca, r_sa, b_ca));
        return pathList;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
        value.setAdjust("adj", 4653d);
    }

}

/*
 * Builds an X-shaped outline of two bars running corner to corner, with thickness set by adj1.
 * buildPaths computes the points near the top-left corner from an angle and a length derived from
 * width and height. It mirrors those points as width minus x and height minus y, so the twelve
 * points are symmetric about both center lines.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.core.shapes.ms.System.MsMath;

public class CrossGeometry extends PresetGeometry {

    public CrossGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double adj = clamp(0.0, getAdjustValues().getAdjust("adj1"), 51965.0);
        // y is the bar thickness as a share of the shorter side; with a shorter side of 100 and
        // the default 23520, y is 23.52.
        double y = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0);
        double a = toAngleUnits(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        double sina = scaledSin(1, a);
        double cosa = scaledCos(1, a);
        double tna = scaledTan(1, a);
        double ta = magnitude3(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0.0);
        double r = addThenSubtract(ta, 0.0, mulDiv(ta, 51965.0, 100000.0));
        double sx = mulDiv(cosa, r, 2.0);
        double sy = mulDiv(sina, r, 2.0);
        // (lx, ty) and (rx, by) sit y/2 either side of (sx, sy) along (-sina, cosa), so they lie y
        // apart when sina and cosa form a unit pair. The two long edges of the top-left arm start
        // from these points.
        double dx3 = mulDiv(sina, y, 2.0);
        double dy3 = mulDiv(cosa, y, 2.0);
        double lx = addThenSubtract(sx, 0.0, dx3);
        double ty = addThenSubtract(sy, dy3, 0.0);
        double rx = addThenSubtract(sx, dx3, 0.0);
        double by = addThenSubtract(sy, 0.0, dy3);
        // cty extends the edge through (rx, by) at slope tna until it reaches the vertical center
        // line, giving the notch between the two upper arms.
        double l4 = mulDiv(addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, rx), tna, 1.0);
        double cty = addThenSubtract(l4, by, 0.0);
        double rxw = addThenSubtract(getContext().getSize().getWidth(), 0.0, rx);
        double lxw = addThenSubtract(getContext().getSize().getWidth(), 0.0, lx);
        // ic does the same for the edge through (lx, ty) against the horizontal center line. The
        // left notch is at lx + ic, and its mirror is at width - lx - ic.
        double ic = mulDiv(addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, ty), 1.0, tna);
        double rightMidX = addThenSubtract(lxw, 0.0, ic);
        double leftMidX = addThenSubtract(lx, ic, 0.0);
        double tyh = addThenSubtract(getContext().getSize().getHeight(), 0.0, ty);
        double byh = addThenSubtract(getContext().getSize().getHeight(), 0.0, by);
        double ctyih = addThenSubtract(getContext().getSize().getHeight(), 0.0, cty);
        double cxrw = addThenSubtract(getContext().getSize().getWidth(), 0.0, sx);
        double byw = addThenSubtract(getContext().getSize().getHeight(), 0.0, sy);
        GeometryPath u = new GeometryPath(getContext());
        u.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The points go round the X: the two corners of each arm tip, then the notch before the
        // next arm.
        u.moveTo(lx, ty);
        u.lineTo(rx, by);
        u.lineTo(getContext().getSize().getWidth() / 2.0, cty);
        u.lineTo(rxw, by);
        u.lineTo(lxw, ty);
        u.lineTo(rightMidX, getContext().getSize().getHeight() / 2.0);
        u.lineTo(lxw, tyh);
        u.lineTo(rxw, byh);
        u.lineTo(getContext().getSize().getWidth() / 2.0, ctyih);
        u.lineTo(rx, byh);
        u.lineTo(lx, tyh);
        u.lineTo(leftMidX, getContext().getSize().getHeight() / 2.0);
        u.close();

        u.setBounds(new BoundsRect(lx, by, lxw, byh));
        return u;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 23520.0);
    }

}

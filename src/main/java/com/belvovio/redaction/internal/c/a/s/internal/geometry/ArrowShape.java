/*
 * Builds a closed curved-arrow outline from five adjust values and the frame's width and height,
 * using helper arithmetic inherited from PresetGeometry. initAdjustValues supplies the defaults
 * that buildPaths reads back through getAdjustValues, and each buildPaths call recomputes every
 * value from the current frame size. Outer half-axes x, y and inner half-axes x1, y1 come from the
 * shorter frame side scaled by adj1 and adj5. Points on these ellipses are placed at angles adj3,
 * adj4 and a value bounded by adj2, and two line–ellipse intersections trim the sides. The result
 * is one path of two arcs and straight segments plus a bounds rectangle.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;

public class ArrowShape extends PresetGeometry {
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 12500);
        writer.setAdjust("adj2", -1142319);
        writer.setAdjust("adj3", 1142319);
        writer.setAdjust("adj4", 10800000);
        writer.setAdjust("adj5", 12500);
    }

    public ArrowShape(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj5 is pinned to 0..25000 before adj1 because it bounds adj1: num is twice adj5, so
        // with the default 12500 adj1 may reach at most 25000.
        double adj5 = clamp(0, this.getAdjustValues().getValue("adj5"), 25000);
        double num = mulDiv(adj5, 2, 1);
        double adj1 = clamp(0, this.getAdjustValues().getValue("adj1"), num);
        double adj3 = clamp(1, this.getAdjustValues().getValue("adj3"), 21599999);
        double adj4 = clamp(0, this.getAdjustValues().getValue("adj4"), 21599999);
        // se and se1 are both the shorter frame side; num1 (from adj1) and num2 (from adj5) are
        // that side times the adjust value over 100000, so a 200 by 100 frame with defaults gives
        // num1 = num2 = 12.5.
        double se = MathHelper.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());
        double num1 = mulDiv(se, adj1, 100000);
        double se1 = MathHelper.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());
        double num2 = mulDiv(se1, adj5, 100000);
        double num3 = mulDiv(num1, 1, 2);
        // Outer half-axes: half the frame side plus half of num1 minus num2, e.g. x = 100 + 6.25 -
        // 12.5 = 93.75 and y = 43.75 for the 200 by 100 example.
        double x = addThenSubtract(this.getFrame().getSize().getWidth() / 2, num3, num2);
        double y = addThenSubtract(this.getFrame().getSize().getHeight() / 2, num3, num2);
        // Inner half-axes x1, y1 sit num1 inside the outer ones (81.25 and 31.25 in the example),
        // and x2, y2 lie midway between inner and outer.
        double x1 = addThenSubtract(x, 0, num1);
        double y1 = addThenSubtract(y, 0, num1);
        double x2 = addThenSubtract(x1, num3, 0);
        double y2 = addThenSubtract(y1, num3, 0);
        // (x4, y4) is the point on the middle ellipse at angle adj3, offset from the frame centre.
        double cos = scaledCos(x2, adj3);
        double sin = scaledSin(y2, adj3);
        double x3 = scaledSinAngle(x2, sin, cos);
        double y3 = scaledCosAngle(y2, sin, cos);
        double x4 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, x3, 0);
        double y4 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, y3, 0);
        double se2 = MathHelper.min(x1, y1);
        double num4 = mulDiv(x3, x3, 1);
        double num5 = mulDiv(y3, y3, 1);
        double num6 = mulDiv(se2, se2, 1);
        double num7 = addThenSubtract(num4, 0, num6);
        double angle = toAngleUnits(1,
                addThenDivide(1, MathHelper.sqrt(addThenSubtract(1, 0,
                        mulDiv(mulDiv(num7, addThenSubtract(num5, 0, num6), num4), 1, num5))),
                        mulDiv(mulDiv(num7, 1, x3), 1, y3)));
        // num8 wraps angle non-negative by adding 21600000 when the sign test of selectIfPositive
        // fails, then subtracts adj3; num9 wraps that difference the same way.
        double num8 = addThenSubtract(selectIfPositive(angle, angle, addThenSubtract(angle, 21600000, 0)), 0, adj3);
        double num9 = selectIfPositive(num8, num8, addThenSubtract(num8, 21600000, 0));
        // num9 above 10800000 is taken as num9 - 21600000, and that offset is bounded between
        // minus the magnitude of adj2 and zero before being added to adj3, so adj2 only limits how
        // far num10 moves from adj3; adj2 gets no clamp of its own.
        double num10 = addThenSubtract(adj3, clamp(mulDiv(MathHelper.abs(selectIfPositive(addThenSubtract(num9, 0, 10800000), addThenSubtract(num9, 0, 21600000), num9)), -1, 1), mulDiv(MathHelper.abs(this.getAdjustValues().getValue("adj2")), -1, 1), 0), 0);
        double cos1 = scaledCos(x2, num10);
        double sin1 = scaledSin(y2, num10);
        double x5 = scaledSinAngle(x2, sin1, cos1);
        double y5 = scaledCosAngle(y2, sin1, cos1);
        double x6 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, x5, 0);
        double y6 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, y5, 0);
        // (x8, y8) and (x10, y10) are the outer and inner ellipse points at angle adj4, where the
        // path starts.
        double cos2 = scaledCos(x, adj4);
        double sin2 = scaledSin(y, adj4);
        double x7 = scaledSinAngle(x, sin2, cos2);
        double y7 = scaledCosAngle(y, sin2, cos2);
        double x8 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, x7, 0);
        double y8 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, y7, 0);
        double cos3 = scaledCos(x1, adj4);
        double sin3 = scaledSin(y1, adj4);
        double x9 = scaledSinAngle(x1, sin3, cos3);
        double y9 = scaledCosAngle(y1, sin3, cos3);
        double x10 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, x9, 0);
        double y10 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, y9, 0);
        // (x11, y11) and (x12, y12) lie num2 either side of (x4, y4) along direction num10; the
        // sin4/sin5 and cos4/cos5 pairs come from identical calls.
        double sin4 = scaledSin(num2, num10);
        double cos4 = scaledCos(num2, num10);
        double x11 = addThenSubtract(x4, sin4, 0);
        double y11 = addThenSubtract(y4, cos4, 0);
        double sin5 = scaledSin(num2, num10);
        double cos5 = scaledCos(num2, num10);
        double x12 = addThenSubtract(x4, 0, sin5);
        double y12 = addThenSubtract(y4, 0, cos5);
        // Offsets relative to the frame centre, so the intersection below works on an ellipse
        // centred at the origin.
        double x13 = addThenSubtract(x12, 0, this.getFrame().getSize().getWidth() / 2);
        double y13 = addThenSubtract(y12, 0, this.getFrame().getSize().getHeight() / 2);
        double x14 = addThenSubtract(x11, 0, this.getFrame().getSize().getWidth() / 2);
        double y14 = addThenSubtract(y11, 0, this.getFrame().getSize().getHeight() / 2);
        // The outer ellipse is mapped onto a circle of radius se3 by scaling x offsets by se3/x
        // and y offsets by se3/y. num15 is the cross product of the segment's endpoints and length
        // is the segment length. num18 is the root of se3² times length² minus num15², floored at
        // 0 so a segment that misses the circle yields zero rather than a negative argument.
        double se3 = MathHelper.min(x, y);
        double num11 = mulDiv(x13, se3, x);
        double num12 = mulDiv(y13, se3, y);
        double num13 = mulDiv(x14, se3, x);
        double num14 = mulDiv(y14, se3, y);
        double x15 = addThenSubtract(num13, 0, num11);
        double y15 = addThenSubtract(num14, 0, num12);
        double length = magnitude3(x15, y15, 0);
        double num15 = addThenSubtract(mulDiv(num11, num14, 1), 0, mulDiv(num13, num12, 1));
        double num16 = mulDiv(se3, se3, 1);
        double num17 = mulDiv(length, length, 1);
        double num18 = MathHelper.sqrt(MathHelper.max(addThenSubtract(mulDiv(num16, num17, 1), 0, mulDiv(num15, num15, 1)), 0));
        // x16 is -1 or 1 from the sign test on -y15 and is reused, unchanged, for the inner
        // intersection at num38.
        double x16 = selectIfPositive(mulDiv(y15, -1, 1), -1, 1);
        double num19 = mulDiv(mulDiv(x16, x15, 1), num18, 1);
        double num20 = mulDiv(num15, y15, 1);
        // num21/num22 and num25/num26 are the two candidate x and y coordinates, taking the root
        // with plus and minus.
        double num21 = addThenDivide(num20, num19, num17);
        double num22 = mulDiv(addThenSubtract(num20, 0, num19), 1, num17);
        double num23 = mulDiv(MathHelper.abs(y15), num18, 1);
        double num24 = mulDiv(num15, x15, -1);
        double num25 = addThenDivide(num24, num23, num17);
        double num26 = mulDiv(addThenSubtract(num24, 0, num23), 1, num17);
        // num27 is the second candidate's distance from the end point (num13, num14) minus the
        // first's, so the candidate nearer that end is kept.
        double x17 = addThenSubtract(num13, 0, num21);
        double y16 = addThenSubtract(num13, 0, num22);
        double x18 = addThenSubtract(num14, 0, num25);
        double y17 = addThenSubtract(num14, 0, num26);
        double length1 = magnitude3(x17, x18, 0);
        double num27 = addThenSubtract(magnitude3(y16, y17, 0), 0, length1);
        double x19 = selectIfPositive(num27, num21, num22);
        double y18 = selectIfPositive(num27, num25, num26);
        // Scaling back from circle to ellipse and adding the frame centre gives the outer
        // intersection (x20, y19).
        double num28 = mulDiv(x19, x, se3);
        double num29 = mulDiv(y18, y, se3);
        double x20 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, num28, 0);
        double y19 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, num29, 0);
        // Same intersection against the inner ellipse, using se2 with x1 and y1, giving (x25,
        // y24).
        double num30 = mulDiv(x13, se2, x1);
        double num31 = mulDiv(y13, se2, y1);
        double num32 = mulDiv(x14, se2, x1);
        double num33 = mulDiv(y14, se2, y1);
        double x21 = addThenSubtract(num32, 0, num30);
        double y20 = addThenSubtract(num33, 0, num31);
        double length2 = magnitude3(x21, y20, 0);
        double num34 = addThenSubtract(mulDiv(num30, num33, 1), 0, mulDiv(num32, num31, 1));
        double num35 = mulDiv(se2, se2, 1);
        double num36 = mulDiv(length2, length2, 1);
        double num37 = MathHelper.sqrt(MathHelper.max(addThenSubtract(mulDiv(num35, num36, 1), 0, mulDiv(num34, num34, 1)), 0));
        double num38 = mulDiv(mulDiv(x16, x21, 1), num37, 1);
        double num39 = mulDiv(num34, y20, 1);
        double num40 = addThenDivide(num39, num38, num36);
        double num41 = mulDiv(addThenSubtract(num39, 0, num38), 1, num36);
        double num42 = mulDiv(MathHelper.abs(y20), num37, 1);
        double num43 = mulDiv(num34, x21, -1);
        double num44 = addThenDivide(num43, num42, num36);
        double num45 = mulDiv(addThenSubtract(num43, 0, num42), 1, num36);
        double x22 = addThenSubtract(num30, 0, num40);
        double y21 = addThenSubtract(num30, 0, num41);
        double x23 = addThenSubtract(num31, 0, num44);
        double y22 = addThenSubtract(num31, 0, num45);
        double length3 = magnitude3(x22, x23, 0);
        double num46 = addThenSubtract(magnitude3(y21, y22, 0), 0, length3);
        double x24 = selectIfPositive(num46, num40, num41);
        double y23 = selectIfPositive(num46, num44, num45);
        double num47 = mulDiv(x24, x1, se2);
        double num48 = mulDiv(y23, y1, se2);
        double x25 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, num47, 0);
        double y24 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, num48, 0);
        // num50 is adj4 minus the wrapped inner-intersection angle, itself wrapped non-negative.
        // x27 = num49 + num50 is therefore adj4 or adj4 plus 21600000, the angle of (x10, y10),
        // and the sweep y25 = -num50 runs back to the intersection.
        double angle1 = toAngleUnits(num47, num48);
        double num49 = selectIfPositive(angle1, angle1, addThenSubtract(angle1, 21600000, 0));
        double x26 = addThenSubtract(adj4, 0, num49);
        double num50 = selectIfPositive(x26, x26, addThenSubtract(x26, 21600000, 0));
        double x27 = addThenSubtract(num49, num50, 0);
        double y25 = addThenSubtract(0, 0, num50);
        // x28 is half the distance between the two intersections minus num2; by its sign the path
        // uses those intersections or the points (x11, y11) and (x12, y12).
        double x28 = addThenSubtract(mulDiv(magnitude3(addThenSubtract(x20, 0, x25), addThenSubtract(y19, 0, y24), 0), 1, 2), 0, num2);
        double num51 = selectIfPositive(x28, x20, x11);
        double num52 = selectIfPositive(x28, y19, y11);
        double num53 = selectIfPositive(x28, x25, x12);
        double num54 = selectIfPositive(x28, y24, y12);
        // x30 and y26 give the outer arc from the outer intersection's angle back to adj4, with
        // num55 reduced by 21600000 when x29 passes the sign test.
        double angle2 = toAngleUnits(num28, num29);
        double x29 = addThenSubtract(selectIfPositive(angle2, angle2, addThenSubtract(angle2, 21600000, 0)), 0, adj4);
        double num55 = selectIfPositive(x29, addThenSubtract(x29, 0, 21600000), x29);
        double x30 = addThenSubtract(adj4, num55, 0);
        double y26 = addThenSubtract(0, 0, num55);
        double cos6 = scaledCos(x2, adj4);
        double sin6 = scaledSin(y2, adj4);
        double x31 = scaledSinAngle(x2, sin6, cos6);
        double y27 = scaledCosAngle(y2, sin6, cos6);
        // The results of these calls are not used.
        addThenSubtract(this.getFrame().getSize().getWidth() / 2, x31, 0);
        addThenSubtract(this.getFrame().getSize().getHeight() / 2, y27, 0);
        addThenSubtract(adj4, 5400000, 0);
        addThenSubtract(num10, 0, 5400000);
        addThenSubtract(num10, 10800000, 0);
        // The bounds rectangle spans plus and minus sin7 horizontally and cos7 vertically about
        // the frame centre, with 2700000 passed as the angle.
        double sin7 = scaledSin(x, 2700000);
        double cos7 = scaledCos(y, 2700000);
        double x36 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, 0, sin7);
        double x37 = addThenSubtract(this.getFrame().getSize().getWidth() / 2, sin7, 0);
        double x38 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, 0, cos7);
        double y29 = addThenSubtract(this.getFrame().getSize().getHeight() / 2, cos7, 0);
        GeometryPath path = new GeometryPath(this.getFrame());
        // Drawn in order: outer point at adj4, inner point, inner arc, the selected point, the
        // point (x6, y6), the other selected point, the outer intersection, and the outer arc back
        // to the start.
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(x8, y8);
        path.lineTo(x10, y10);
        path.arcTo(y1, x1, x27, y25);
        path.lineTo(num53, num54);
        path.lineTo(x6, y6);
        path.lineTo(num51, num52);
        path.lineTo(x20, y19);
        path.arcTo(y, x, x30, y26);
        path.close();
        path.addBounds(new BoundsRect(x36, x38, x37, y29));
        return path;
    }
}

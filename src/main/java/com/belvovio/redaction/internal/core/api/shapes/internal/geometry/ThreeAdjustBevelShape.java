/*
 * Computes a curved band ending in a pointed head from three adjust values, then draws it as three
 * subpaths on the frame size. adj1 sets the band width dy1, adj2 sets the head base width dy2, and
 * adj3 sets the head height dy3. adj3's limit depends on the other two, so the values must be
 * clamped in the order shown.
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.ms.System.MathHelper;

public class ThreeAdjustBevelShape extends PresetGeometry {
    public ThreeAdjustBevelShape(ShapeFrame frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj2's upper bound scales with the aspect ratio. On a 300x100 frame, adj2Max = 50000 *
        // 300 / 100 = 150000, so dy2 can reach 150, half the width.
        double adj2Max = mulDiv(50000.0, getContext().getSize().getWidth(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj2Val = clamp(0.0, getAdjustValues().getValue("adj2"), adj2Max);
        double adj1Val = clamp(0.0, getAdjustValues().getValue("adj1"), 100000.0);
        double dy1 = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1Val, 100000.0);
        double dy2 = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2Val, 100000.0);
        // radius is half the width minus a quarter of dy1 + dy2. With 300x100 and the defaults,
        // dy1 = 25 and dy2 = 50, so radius = 150 - 18.75 = 131.25.
        double quarterSum = addThenDivide(dy1, dy2, 4.0);
        double radius = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, quarterSum);
        double diameter = mulDiv(radius, 2.0, 1.0);
        // innerDy scales sqrt(diameter^2 - dy1^2) by height / diameter and caps adj3 through
        // adj3Max, so dy3 never exceeds innerDy. With the defaults on 300x100, innerDy is about
        // 99.5.
        double innerDy = mulDiv(MathHelper.sqrt(addThenSubtract(mulDiv(diameter, diameter, 1.0), 0.0, mulDiv(dy1, dy1, 1.0))), getContext().getSize().getHeight(), diameter);
        double adj3Max = mulDiv(100000.0, innerDy, MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj3Val = clamp(0.0, getAdjustValues().getValue("adj3"), adj3Max);
        double dy3 = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3Val, 100000.0);
        double x1 = addThenSubtract(radius, dy1, 0.0);
        double dx = mulDiv(MathHelper.sqrt(addThenSubtract(mulDiv(getContext().getSize().getHeight(), getContext().getSize().getHeight(), 1.0), 0.0, mulDiv(dy3, dy3, 1.0))), radius, getContext().getSize().getHeight());
        double x2 = addThenSubtract(radius, dx, 0.0);
        double x3 = addThenSubtract(x1, dx, 0.0);
        // x5 - x4 works out to dy1 + 2 * halfDiff = dy2, so the head base is dy2 wide and extends
        // equally past both sides of the band. Its tip sits at x6 on the bottom edge.
        double halfDiff = mulDiv(addThenSubtract(dy2, 0.0, dy1), 1.0, 2.0);
        double x4 = addThenSubtract(x2, 0.0, halfDiff);
        double x5 = addThenSubtract(x3, halfDiff, 0.0);
        double halfDy2 = mulDiv(dy2, 1.0, 2.0);
        double x6 = addThenSubtract(getContext().getSize().getWidth(), 0.0, halfDy2);
        double y1 = addThenSubtract(getContext().getSize().getHeight(), 0.0, dy3);
        double sweepAngle = toAngleUnits(dy3, dx);
        // The arc drawn after (x2, y1) uses this negated value, so it turns opposite to the arc
        // drawn after (x1, 0).
        double negSweepAngle = addThenSubtract(0.0, 0.0, sweepAngle);
        double y2 = addThenSubtract(getContext().getSize().getHeight(), 0.0, innerDy);
        double xMid = addThenDivide(radius, x1, 2.0);
        double innerAngle = toAngleUnits(innerDy, mulDiv(dy1, 1.0, 2.0));
        double startAngle1 = addThenSubtract(16200000.0, sweepAngle, 0.0);
        double startAngle2 = addThenSubtract(16200000.0, 0.0, innerAngle);
        double sweepAngle2 = addThenSubtract(innerAngle, 0.0, 5400000.0);
        double sweepAngle3 = addThenSubtract(5400000.0, innerAngle, 0.0);
        GeometryPath path = new GeometryPath(getContext());
        // The first subpath is the closed band and head. The second passes 2 and covers the region
        // under the band. The third passes 5 and retraces both as one open outline.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(x6, getContext().getSize().getHeight());
        path.lineTo(x4, y1);
        path.lineTo(x2, y1);
        path.arcTo(getContext().getSize().getHeight(), radius, startAngle1, negSweepAngle);
        path.lineTo(x1, 0.0);
        path.arcTo(getContext().getSize().getHeight(), radius, 16200000.0, sweepAngle);
        path.lineTo(x5, y1);
        path.close();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        path.moveTo(xMid, y2);
        path.arcTo(getContext().getSize().getHeight(), radius, startAngle2, sweepAngle2);
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.arcTo(getContext().getSize().getHeight(), radius, 10800000.0, sweepAngle3);
        path.close();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(xMid, y2);
        path.arcTo(getContext().getSize().getHeight(), radius, startAngle2, sweepAngle2);
        path.lineTo(0.0, getContext().getSize().getHeight());
        // Unlike the second subpath, this arc sweeps 5400000 rather than sweepAngle3 and continues
        // to (x1, 0), so the outline runs on from the lower region into the band without a break.
        path.arcTo(getContext().getSize().getHeight(), radius, 10800000.0, 5400000.0);
        path.lineTo(x1, 0.0);
        path.arcTo(getContext().getSize().getHeight(), radius, 16200000.0, sweepAngle);
        path.lineTo(x5, y1);
        path.lineTo(x6, getContext().getSize().getHeight());
        path.lineTo(x4, y1);
        path.lineTo(x2, y1);
        path.arcTo(getContext().getSize().getHeight(), radius, startAngle1, negSweepAngle);
        path.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
        // These defaults on a 300x100 frame give dy1 = 25, dy2 = 50 and dy3 = 25, which is within
        // the adj3 limit since innerDy is about 99.5.
        writer.setAdjust("adj1", 25000.0);
        writer.setAdjust("adj2", 50000.0);
        writer.setAdjust("adj3", 25000.0);
    }
}

/*
 * Builds a pie-slice outline from two angle adjustments around an ellipse centred in the frame.
 * The arc runs from the first angle to the second and returns to the centre before closing. A
 * second, unclosed path then traces only the arc. The bounds widen to a frame edge wherever the
 * sweep passes the 0, 5.4E6, 1.08E7 or 1.62E7 direction, and otherwise come from the arc's end
 * points.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class Bevel extends PresetGeometry {
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 1.62E7d);
        writer.setAdjust("adj2", 0.0d);
    }

    public Bevel(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        double startAngle = clamp(0.0d, getAdjustValues().getValue("adj1"), 2.1599999E7d);
        double endAngle = clamp(0.0d, getAdjustValues().getValue("adj2"), 2.1599999E7d);
        double sweepDiff = addSubtract(endAngle, 0.0d, startAngle);
        // Keeps the sweep positive: a zero or negative difference has a full turn of 2.16E7 added.
        // With the defaults, 0 minus 1.62E7 is -1.62E7, so the sweep becomes 5.4E6.
        double sweep = choose(sweepDiff, sweepDiff, addSubtract(sweepDiff, 2.16E7d, 0.0d));
        double startCos = cos(getContext().getSize().getWidth() / 2.0d, startAngle);
        double startSin = sin(getContext().getSize().getHeight() / 2.0d, startAngle);
        double startDx = cosAtan2(getContext().getSize().getWidth() / 2.0d, startSin, startCos);
        double startDy = sinAtan2(getContext().getSize().getHeight() / 2.0d, startSin, startCos);
        double endCos = cos(getContext().getSize().getWidth() / 2.0d, endAngle);
        double endSin = sin(getContext().getSize().getHeight() / 2.0d, endAngle);
        double endDx = cosAtan2(getContext().getSize().getWidth() / 2.0d, endSin, endCos);
        double endDy = sinAtan2(getContext().getSize().getHeight() / 2.0d, endSin, endCos);
        double startX = addSubtract(getContext().getSize().getWidth() / 2.0d, startDx, 0.0d);
        double startY = addSubtract(getContext().getSize().getHeight() / 2.0d, startDy, 0.0d);
        double endX = addSubtract(getContext().getSize().getWidth() / 2.0d, endDx, 0.0d);
        double endY = addSubtract(getContext().getSize().getHeight() / 2.0d, endDy, 0.0d);
        // Positive only when the sweep carries past angle 0, in which case the right edge is the
        // full width. With the defaults, 5.4E6 minus (2.16E7 - 1.62E7) is 0, so right falls back
        // to the larger end-point x.
        double rightCheck = addSubtract(sweep, 0.0d, addSubtract(2.16E7d, 0.0d, startAngle));
        double maxX = MathHelper.max(startX, endX);
        double right = choose(rightCheck, getContext().getSize().getWidth(), maxX);
        double bottomAngle = addSubtract(5.4E6d, 0.0d, startAngle);
        // Bottom, left and top use the same test. The distance from the start to that direction is
        // wrapped by a full turn when it is not positive. The defaults pass none of the four
        // tests, so every edge comes from the end points.
        double bottomCheck = addSubtract(sweep, 0.0d, choose(bottomAngle, bottomAngle, addSubtract(2.7E7d, 0.0d, startAngle)));
        double maxY = MathHelper.max(startY, endY);
        double bottom = choose(bottomCheck, getContext().getSize().getHeight(), maxY);
        double leftAngle = addSubtract(1.08E7d, 0.0d, startAngle);
        double left = choose(addSubtract(sweep, 0.0d, choose(leftAngle, leftAngle, addSubtract(3.24E7d, 0.0d, startAngle))), 0.0d,
                MathHelper.min(startX, endX));
        double topAngle = addSubtract(1.62E7d, 0.0d, startAngle);
        double top = choose(addSubtract(sweep, 0.0d, choose(topAngle, topAngle, addSubtract(3.78E7d, 0.0d, startAngle))), 0.0d,
                MathHelper.min(startY, endY));
        addDivide(addSubtract(startAngle, 0.0d, 5.4E6d), addSubtract(endAngle, 5.4E6d, 0.0d), 2.0d);
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        pathList.moveTo(startX, startY);
        pathList.arcTo(getContext().getSize().getHeight() / 2.0d, getContext().getSize().getWidth() / 2.0d, startAngle, sweep);
        pathList.lineTo(getContext().getSize().getWidth() / 2.0d, getContext().getSize().getHeight() / 2.0d);
        pathList.close();
        // Repeats the move and arc with different arguments, but with no line to the centre and no
        // close.
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        pathList.moveTo(startX, startY);
        pathList.arcTo(getContext().getSize().getHeight() / 2.0d, getContext().getSize().getWidth() / 2.0d, startAngle, sweep);
        pathList.setBounds(new BoundsRect(left, top, right, bottom));
        return pathList;
    }
}

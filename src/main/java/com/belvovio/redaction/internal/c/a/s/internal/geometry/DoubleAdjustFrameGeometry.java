/*
 * Builds a single path holding three closed subpaths under one beginPath call: two thin rectangles
 * near the left edge and an arrow whose shaft starts at stripeEnd and whose head ends at the right
 * middle. adj1 sets the shaft thickness as a share of the height and adj2 sets the head length.
 * The bound rectangle covers the shaft from stripeEnd to textRight.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class DoubleAdjustFrameGeometry extends PresetGeometry {
    public DoubleAdjustFrameGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        double maxAdj2 = mulDiv(84375.0, getContext().getSize().getWidth(), ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj1 = clamp(0.0, getAdjustValues().getAdjust("adj1"), 100000.0);
        // adj2's limit is 84375 scaled by the width over the ar.bc value of height and width; adj1
        // is held to the fixed range 0 to 100000.
        double adj2 = clamp(0.0, getAdjustValues().getAdjust("adj2"), maxAdj2);
        double stripeEnd = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 5.0, 32.0);
        double headLength = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000.0);
        double headX = addThenSubtract(getContext().getSize().getWidth(), 0.0, headLength);
        double halfShaft = mulDiv(getContext().getSize().getHeight(), adj1, 200000.0);
        double shaftTop = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, halfShaft);
        double shaftBottom = addThenSubtract(getContext().getSize().getHeight() / 2.0, halfShaft, 0.0);
        // headInset scales headLength by halfShaft over half the height, so textRight moves
        // further in from the right edge as the shaft gets thicker.
        double headInset = mulDiv(halfShaft, headLength, getContext().getSize().getHeight() / 2.0);
        double textRight = addThenSubtract(getContext().getSize().getWidth(), 0.0, headInset);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, shaftTop);
        path.lineTo(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 32.0, shaftTop);
        path.lineTo(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 32.0, shaftBottom);
        path.lineTo(0.0, shaftBottom);
        path.close();
        // Taking s as the ar.bc value, the first rectangle spans 0 to s/32 and the second 2s/32 to
        // 4s/32, and the arrow begins at stripeEnd = 5s/32, which leaves a gap of s/32 between
        // each pair of parts.
        path.moveTo(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 16.0, shaftTop);
        path.lineTo(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 8.0, shaftTop);
        path.lineTo(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 8.0, shaftBottom);
        path.lineTo(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 16.0, shaftBottom);
        path.close();
        path.moveTo(stripeEnd, shaftTop);
        path.lineTo(headX, shaftTop);
        path.lineTo(headX, 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        path.lineTo(headX, getContext().getSize().getHeight());
        path.lineTo(headX, shaftBottom);
        path.lineTo(stripeEnd, shaftBottom);
        path.close();
        path.setBounds(new BoundsRect(stripeEnd, shaftTop, textRight, shaftBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 50000.0);
        writer.setAdjust("adj2", 50000.0);
    }
}

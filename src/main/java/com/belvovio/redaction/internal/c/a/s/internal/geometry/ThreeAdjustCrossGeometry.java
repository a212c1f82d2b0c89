/*
 * Builds one closed 24-point outline of a cross with an arrowhead on each of its four arms, from
 * three adjust values: adj1 sets the shaft width, adj2 the head width and adj3 the head length,
 * all scaled by the ar.bc value of height and width. The clamps run in order, each limit taken
 * from the value before it. The bound rectangle spans the horizontal shaft inside the heads.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class ThreeAdjustCrossGeometry extends PresetGeometry {
    public ThreeAdjustCrossGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj2 is clamped first because it limits adj1 to twice its value, which keeps halfShaft
        // at most halfHeadWidth, so the shaft is never wider than a head. adj3 is then held to
        // half of what remains of 100000, so headLength plus halfHeadWidth stays within half of
        // the ar.bc value. With the defaults of 22500, maxAdj1 is 45000 and maxAdj3 is 27500, so
        // no value is cut.
        double adj2 = clamp(0.0, getAdjustValues().getAdjust("adj2"), 50000.0);
        double maxAdj1 = mulDiv(adj2, 2.0, 1.0);
        double adj1 = clamp(0.0, getAdjustValues().getAdjust("adj1"), maxAdj1);
        double maxAdj3 = mulDiv(addThenSubtract(100000.0, 0.0, maxAdj1), 1.0, 2.0);
        double adj3 = clamp(0.0, getAdjustValues().getAdjust("adj3"), maxAdj3);
        double headLength = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3, 100000.0);
        double halfHeadWidth = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000.0);
        double headLeft = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, halfHeadWidth);
        double headRight = addThenSubtract(getContext().getSize().getWidth() / 2.0, halfHeadWidth, 0.0);
        double halfShaft = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 200000.0);
        double shaftLeft = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, halfShaft);
        double shaftRight = addThenSubtract(getContext().getSize().getWidth() / 2.0, halfShaft, 0.0);
        double rightHeadX = addThenSubtract(getContext().getSize().getWidth(), 0.0, headLength);
        double headTop = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, halfHeadWidth);
        double headBottom = addThenSubtract(getContext().getSize().getHeight() / 2.0, halfHeadWidth, 0.0);
        double shaftTop = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, halfShaft);
        double shaftBottom = addThenSubtract(getContext().getSize().getHeight() / 2.0, halfShaft, 0.0);
        double bottomHeadY = addThenSubtract(getContext().getSize().getHeight(), 0.0, headLength);
        // textInset scales headLength by halfShaft over halfHeadWidth; the bound rectangle runs
        // from textInset to its mirror textRight, between shaftTop and shaftBottom.
        double textInset = mulDiv(halfShaft, headLength, halfHeadWidth);
        double textRight = addThenSubtract(getContext().getSize().getWidth(), 0.0, textInset);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The outline goes from the left tip to the top, right and bottom tips in turn, stepping
        // between shaft edges and head bases on each arm.
        path.moveTo(0.0, getContext().getSize().getHeight() / 2.0);
        path.lineTo(headLength, headTop);
        path.lineTo(headLength, shaftTop);
        path.lineTo(shaftLeft, shaftTop);
        path.lineTo(shaftLeft, headLength);
        path.lineTo(headLeft, headLength);
        path.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
        path.lineTo(headRight, headLength);
        path.lineTo(shaftRight, headLength);
        path.lineTo(shaftRight, shaftTop);
        path.lineTo(rightHeadX, shaftTop);
        path.lineTo(rightHeadX, headTop);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        path.lineTo(rightHeadX, headBottom);
        path.lineTo(rightHeadX, shaftBottom);
        path.lineTo(shaftRight, shaftBottom);
        path.lineTo(shaftRight, bottomHeadY);
        path.lineTo(headRight, bottomHeadY);
        path.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
        path.lineTo(headLeft, bottomHeadY);
        path.lineTo(shaftLeft, bottomHeadY);
        path.lineTo(shaftLeft, shaftBottom);
        path.lineTo(headLength, shaftBottom);
        path.lineTo(headLength, headBottom);
        path.close();
        path.setBounds(new BoundsRect(textInset, shaftTop, textRight, shaftBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 22500.0);
        writer.setAdjust("adj2", 22500.0);
        writer.setAdjust("adj3", 22500.0);
    }
}

/*
 * Builds one closed seven-point arrow pointing right: a shaft from the left edge to headX and a
 * head whose base spans the full height at headX and whose tip is the right middle. adj1 sets the
 * shaft thickness as a share of the height and adj2 sets the head length.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.ar;

public class TwoAdjustPolygonGeometry extends PresetGeometry {
    public TwoAdjustPolygonGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        double maxAdj2 = mulDiv(100000.0, getContext().getSize().getWidth(), ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj1 = clamp(0.0, getAdjustValues().getAdjust("adj1"), 100000.0);
        // adj2's limit is 100000 scaled by the width over the ar.bc value of height and width;
        // adj1 stays within 0 to 100000.
        double adj2 = clamp(0.0, getAdjustValues().getAdjust("adj2"), maxAdj2);
        double headLength = mulDiv(ar.bc(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000.0);
        double headX = addThenSubtract(getContext().getSize().getWidth(), 0.0, headLength);
        double halfShaft = mulDiv(getContext().getSize().getHeight(), adj1, 200000.0);
        double shaftTop = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, halfShaft);
        double shaftBottom = addThenSubtract(getContext().getSize().getHeight() / 2.0, halfShaft, 0.0);
        // headInset scales headLength by shaftTop over half the height; with adj1 at its default
        // of 50000, halfShaft and shaftTop are a quarter of the height, so textRight lands at
        // headX plus half of headLength.
        double headInset = mulDiv(shaftTop, headLength, getContext().getSize().getHeight() / 2.0);
        double textRight = addThenSubtract(headX, headInset, 0.0);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, shaftTop);
        path.lineTo(headX, shaftTop);
        path.lineTo(headX, 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        path.lineTo(headX, getContext().getSize().getHeight());
        path.lineTo(headX, shaftBottom);
        path.lineTo(0.0, shaftBottom);
        path.close();
        path.setBounds(new BoundsRect(0.0, shaftTop, textRight, shaftBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 50000.0);
        writer.setAdjust("adj2", 50000.0);
    }
}

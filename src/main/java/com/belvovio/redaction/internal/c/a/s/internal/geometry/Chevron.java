/*
 * Builds one closed ten-point outline with points at the top centre and bottom centre and
 * full-width shoulders at headHeight and at height minus headHeight. A central strip joins the
 * shoulders, with its width set by adj1 and headHeight set by adj2 from the shorter side. The
 * bounds cover the strip's width and the span where its edges meet the slopes.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class Chevron extends PresetGeometry {
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 50000.0d);
        writer.setAdjust("adj2", 50000.0d);
    }

    public Chevron(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        double maxAdjust2 = mulDiv(50000.0d, getContext().getSize().getHeight(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adjust1 = clamp(0.0d, getAdjustValues().getValue("adj1"), 100000.0d);
        double adjust2 = clamp(0.0d, getAdjustValues().getValue("adj2"), maxAdjust2);
        double headHeight = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust2, 100000.0d);
        double lowerY = addSubtract(getContext().getSize().getHeight(), 0.0d, headHeight);
        double halfShaft = mulDiv(getContext().getSize().getWidth(), adjust1, 200000.0d);
        double shaftLeft = addSubtract(getContext().getSize().getWidth() / 2.0d, 0.0d, halfShaft);
        double shaftRight = addSubtract(getContext().getSize().getWidth() / 2.0d, halfShaft, 0.0d);
        // Gives how far the top slope has risen by x = shaftLeft, so top and bottom are where the
        // strip's edges cross the slopes. For a 100 by 100 frame with the defaults, headHeight 50,
        // shaftLeft 25 and shaftRight 75 give slopeOffset 25, top 25 and bottom 75.
        double slopeOffset = mulDiv(shaftLeft, headHeight, getContext().getSize().getWidth() / 2.0d);
        double top = addSubtract(headHeight, 0.0d, slopeOffset);
        double bottom = addSubtract(lowerY, slopeOffset, 0.0d);
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        pathList.moveTo(0.0d, headHeight);
        pathList.lineTo(getContext().getSize().getWidth() / 2.0d, 0.0d);
        pathList.lineTo(getContext().getSize().getWidth(), headHeight);
        pathList.lineTo(shaftRight, headHeight);
        pathList.lineTo(shaftRight, lowerY);
        pathList.lineTo(getContext().getSize().getWidth(), lowerY);
        pathList.lineTo(getContext().getSize().getWidth() / 2.0d, getContext().getSize().getHeight());
        pathList.lineTo(0.0d, lowerY);
        pathList.lineTo(shaftLeft, lowerY);
        pathList.lineTo(shaftLeft, headHeight);
        pathList.close();
        pathList.setBounds(new BoundsRect(shaftLeft, top, shaftRight, bottom));
        return pathList;
    }
}

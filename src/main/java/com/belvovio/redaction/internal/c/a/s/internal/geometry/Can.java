/*
 * Builds a curved outline whose arc radius is a share of the shorter frame side set by one
 * adjustment. Starting at the bottom-right corner, it arcs, runs a line to the left edge at that
 * radius, arcs again and closes. A second path then repeats the same outline without closing.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class Can extends PresetGeometry {
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj", 8333.0d);
    }

    public Can(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // This limit keeps the radius at most half the height, because radius =
        // min(h,w)*adj/100000 and adj <= 50000*h/min(h,w). For w=100 and h=200 the limit is
        // 100000, and the default 8333 gives a radius of about 8.33.
        double maxAdjust = mulDiv(50000.0d, getContext().getSize().getHeight(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adjust = clamp(0.0d, getAdjustValues().getValue("adj"), maxAdjust);
        double radius = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust, 100000.0d);
        addSubtract(getContext().getSize().getHeight(), 0.0d, radius);
        double sinOffset = sin(getContext().getSize().getWidth(), 2.7E6d);
        double cosOffset = cos(radius, 2.7E6d);
        double left = addSubtract(getContext().getSize().getWidth(), 0.0d, sinOffset);
        double top = addSubtract(radius, 0.0d, cosOffset);
        // The bounds span from width minus sinOffset to the full width, and from radius minus
        // cosOffset down to height plus cosOffset minus radius.
        double bottom = addSubtract(getContext().getSize().getHeight(), cosOffset, radius);
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        pathList.moveTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        pathList.arcTo(radius, getContext().getSize().getWidth(), 5.4E6d, 5.4E6d);
        pathList.lineTo(0.0d, radius);
        pathList.arcTo(radius, getContext().getSize().getWidth(), 1.08E7d, 5.4E6d);
        pathList.close();
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        pathList.moveTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        pathList.arcTo(radius, getContext().getSize().getWidth(), 5.4E6d, 5.4E6d);
        pathList.lineTo(0.0d, radius);
        pathList.arcTo(radius, getContext().getSize().getWidth(), 1.08E7d, 5.4E6d);
        pathList.setBounds(new BoundsRect(left, top, getContext().getSize().getWidth(), bottom));
        return pathList;
    }
}

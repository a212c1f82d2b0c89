/*
 * Builds three paths from one adjustment that sets a radius from the shorter frame side. The first
 * runs from the left edge through a reversed half-turn arc, across to the right edge near the
 * bottom, through another half-turn arc, and closes. The second traces two half-turn arcs from the
 * same start and closes. The third traces arcs and lines again without closing.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class Moon extends PresetGeometry {
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj", 25000.0d);
    }

    public Moon(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        double maxAdjust = mulDiv(50000.0d, getContext().getSize().getHeight(), MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adjust = clamp(0.0d, getAdjustValues().getValue("adj"), maxAdjust);
        // Dividing by 200000 with adj capped at 50000*h/min(h,w) keeps the radius at most h/4. For
        // a 100 by 100 frame, the default 25000 gives radius 12.5, top 25 and lowerY 87.5.
        double radius = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust, 200000.0d);
        double top = addSubtract(radius, radius, 0.0d);
        double lowerY = addSubtract(getContext().getSize().getHeight(), 0.0d, radius);
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        pathList.moveTo(0.0d, radius);
        // The negative sweep of -1.08E7 turns this arc the opposite way from the later ones.
        pathList.arcTo(radius, getContext().getSize().getWidth() / 2.0d, 1.08E7d, -1.08E7d);
        pathList.lineTo(getContext().getSize().getWidth(), lowerY);
        pathList.arcTo(radius, getContext().getSize().getWidth() / 2.0d, 0.0d, 1.08E7d);
        pathList.close();
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 3, false, false);
        pathList.moveTo(0.0d, radius);
        pathList.arcTo(radius, getContext().getSize().getWidth() / 2.0d, 1.08E7d, 1.08E7d);
        pathList.arcTo(radius, getContext().getSize().getWidth() / 2.0d, 0.0d, 1.08E7d);
        pathList.close();
        pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        pathList.moveTo(getContext().getSize().getWidth(), radius);
        pathList.arcTo(radius, getContext().getSize().getWidth() / 2.0d, 0.0d, 1.08E7d);
        pathList.arcTo(radius, getContext().getSize().getWidth() / 2.0d, 1.08E7d, 1.08E7d);
        pathList.lineTo(getContext().getSize().getWidth(), lowerY);
        pathList.arcTo(radius, getContext().getSize().getWidth() / 2.0d, 0.0d, 1.08E7d);
        pathList.lineTo(0.0d, radius);
        pathList.setBounds(new BoundsRect(0.0d, top, getContext().getSize().getWidth(), lowerY));
        return pathList;
    }
}

/*
 * Builds a fixed closed outline with no adjustments on a 5 by 5 path grid. Its left side starts
 * one unit below the top and slopes up to the top-right corner.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class Tab extends PresetGeometry {
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }

    public Tab(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(5.0d, 5.0d, 0, false, true);
        path.moveTo(0.0d, 1.0d);
        path.lineTo(5.0d, 0.0d);
        path.lineTo(5.0d, 5.0d);
        path.lineTo(0.0d, 5.0d);
        path.close();
        // The top bound of height/5 matches that one-in-five start point.
        path.setBounds(new BoundsRect(0.0d, getContext().getSize().getHeight() / 5.0d, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }
}

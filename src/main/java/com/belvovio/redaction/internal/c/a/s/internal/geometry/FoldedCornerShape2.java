/*
 * Draws one open cubic Bezier from the frame's top-left corner to its bottom-right corner, with
 * control points at the top-edge midpoint and the right-edge midpoint. It reports the whole frame
 * as its bounds and takes no adjust values.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FoldedCornerShape2 extends PresetGeometry {
    public FoldedCornerShape2(ShapeFrame2 context) {
        super(context);
    }
    @Override
    public GeometryPath buildPaths() {
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0, 0.0);
        path.cubicBezTo(new PointD(getContext().getSize().getWidth() / 2.0, 0.0), new PointD(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0), new PointD(getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        path.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {}
}

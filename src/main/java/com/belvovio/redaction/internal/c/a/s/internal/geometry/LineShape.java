/*
 * Builds a single open path holding one straight segment from the frame's top-left corner to its
 * bottom-right corner; no adjust values are registered and no bounds are set here.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class LineShape extends PresetGeometry {

    public LineShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath image = new GeometryPath(getContext());
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        image.moveTo(0.0, 0.0);
        image.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        return image;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {

    }
}

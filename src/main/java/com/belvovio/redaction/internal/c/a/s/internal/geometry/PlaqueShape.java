/*
 * Builds one closed path from an arc and straight edges. It starts at the bottom-left corner and
 * draws an arc whose size arguments are the frame height and width, starting at 10800000 and
 * sweeping 5400000. It then lines to the bottom-right corner and closes.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class PlaqueShape extends PresetGeometry {

    public PlaqueShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // dx1 and dy1 come from scaledSin and scaledCos of the width and height with the same
        // angle value. Adding them to the size gives the first two bounds values.
        double dx1 = scaledSin(getContext().getSize().getX(), 13500000.0);
        double dy1 = scaledCos(getContext().getSize().getY(), 13500000.0);
        double x2 = addThenSubtract(getContext().getSize().getX(), dx1, 0.0);
        double y2 = addThenSubtract(getContext().getSize().getY(), dy1, 0.0);
        GeometryPath bgeom = new GeometryPath(getContext());
        bgeom.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        bgeom.moveTo(0.0, getContext().getSize().getY());
        bgeom.arcTo(getContext().getSize().getY(), getContext().getSize().getX(), 10800000.0, 5400000.0);
        bgeom.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        bgeom.close();
        bgeom.setBounds(new BoundsRect(x2, y2, getContext().getSize().getX(), getContext().getSize().getY()));
        return bgeom;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {

    }
}

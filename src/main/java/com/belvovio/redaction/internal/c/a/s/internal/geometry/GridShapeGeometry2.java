/*
 * Builds three paths, each in its own unit space: a closed 1 by 1 square, two vertical segments in
 * an 8 by 8 space, and a 1 by 1 outline. The bounds are narrowed horizontally to the middle of the
 * frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class GridShapeGeometry2 extends PresetGeometry {
    public GridShapeGeometry2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
    }

    @Override
    public GeometryPath buildPaths() {
        // right edge of the bounds
        double boundsRight = mulDiv(getContext().getSize().getWidth(), 7, 8);

        GeometryPath gd = new GeometryPath(getContext());
        gd.beginPath(1, 1, 0, false, false);
        gd.moveTo(0, 0);
        gd.lineTo(1, 0);
        gd.lineTo(1, 1);
        gd.lineTo(0, 1);
        gd.close();

        // interior lines
        gd.beginPath(8, 8, 5, false, true);
        gd.moveTo(1, 0);
        gd.lineTo(1, 8);

        gd.moveTo(7, 0);
        gd.lineTo(7, 8);

        // outline
        gd.beginPath(1, 1, 5, false, true);
        gd.moveTo(0, 0);
        gd.lineTo(1, 0);
        gd.lineTo(1, 1);
        gd.lineTo(0, 1);
        gd.close();
        gd.setBounds(new BoundsRect(getContext().getSize().getWidth() / 8.0, 0, boundsRight, getContext().getSize().getHeight()));
        return gd;
    }
}

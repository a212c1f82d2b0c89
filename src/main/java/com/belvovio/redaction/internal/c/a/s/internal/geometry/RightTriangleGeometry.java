/*
 * Draws a right triangle with vertices (0, height), (0, 0) and (width, height): its legs lie on x
 * = 0 and y = height, and the hypotenuse runs from (0,0) to (width, height). The text bounds are
 * set in twelfths: x from width/12 to l and y from t to h, where mulDiv derives l, t and h with 7
 * and 11 over 12.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RightTriangleGeometry extends PresetGeometry {
    public RightTriangleGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double t = mulDiv(getContext().getSize().getHeight(), 7.0, 12.0);
        double l = mulDiv(getContext().getSize().getWidth(), 7.0, 12.0);
        double h = mulDiv(getContext().getSize().getHeight(), 11.0, 12.0);
        GeometryPath geometryPath = new GeometryPath(getContext());
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // Starting at (0, height) puts the right-angle corner first; close joins (width, height)
        // back to it along the bottom.
        geometryPath.moveTo(0.0, getContext().getSize().getHeight());
        geometryPath.lineTo(0.0, 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        geometryPath.close();
        // For a 120-wide shape the left bound is 120 / 12.0 = 10.
        geometryPath.setBounds(new BoundsRect(getContext().getSize().getWidth() / 12.0, t, l, h));
        return geometryPath;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }
}

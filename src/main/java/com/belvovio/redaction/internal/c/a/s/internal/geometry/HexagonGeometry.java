/*
 * Draws a six-sided outline in a fixed 10-by-10 path space, with points at (0,5) and (10,5) and
 * flat top and bottom edges between x = 2 and x = 8. Only the bounds follow the shape size: x runs
 * from one fifth of the width to l, which mulDiv takes from the width with 4 and 5, and y runs
 * over the full height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class HexagonGeometry extends PresetGeometry {
    public HexagonGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double l = mulDiv(getContext().getSize().getWidth(), 4.0, 5.0);
        GeometryPath geometryPath = new GeometryPath(getContext());
        geometryPath.beginPath(10.0, 10.0, 0, false, true);
        geometryPath.moveTo(0.0, 5.0);
        geometryPath.lineTo(2.0, 0.0);
        geometryPath.lineTo(8.0, 0.0);
        geometryPath.lineTo(10.0, 5.0);
        geometryPath.lineTo(8.0, 10.0);
        geometryPath.lineTo(2.0, 10.0);
        geometryPath.close();
        // For a 250-wide shape the left bound is 250 / 5.0 = 50.
        geometryPath.setBounds(new BoundsRect(getContext().getSize().getWidth() / 5.0, 0.0, l, getContext().getSize().getHeight()));
        return geometryPath;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }
}

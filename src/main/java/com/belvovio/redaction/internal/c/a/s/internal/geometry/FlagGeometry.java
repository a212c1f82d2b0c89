/*
 * Draws a slanted four-sided outline in a fixed 5-by-5 path space: from (0,5) up to (1,0), across
 * to (5,0) and down to (4,5). Its lines therefore do not follow the shape size. Only the bounds
 * use the size: they run from one fifth of the width to adj3, which mulDiv takes from the width
 * with 4 and 5, and over the full height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FlagGeometry extends PresetGeometry {
    public FlagGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        mulDiv(getContext().getSize().getWidth(), 2.0, 5.0);
        mulDiv(getContext().getSize().getWidth(), 3.0, 5.0);
        double adj3 = mulDiv(getContext().getSize().getWidth(), 4.0, 5.0);
        mulDiv(getContext().getSize().getWidth(), 9.0, 10.0);
        GeometryPath geometryPath = new GeometryPath(getContext());
        // The 5.0, 5.0 passed here set the coordinate space the following points are written in,
        // independent of getSize.
        geometryPath.beginPath(5.0, 5.0, 0, false, true);
        geometryPath.moveTo(0.0, 5.0);
        geometryPath.lineTo(1.0, 0.0);
        geometryPath.lineTo(5.0, 0.0);
        geometryPath.lineTo(4.0, 5.0);
        geometryPath.close();
        // For a 100-wide shape the left bound is 100 / 5.0 = 20.
        geometryPath.setBounds(new BoundsRect(getContext().getSize().getWidth() / 5.0, 0.0, adj3, getContext().getSize().getHeight()));
        return geometryPath;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }
}

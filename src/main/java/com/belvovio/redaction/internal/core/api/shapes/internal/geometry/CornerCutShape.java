/*
 * Draws a closed outline on a fixed 21600 by 21600 grid: straight top and bottom edges joined by
 * an arc at each end. Its text bounds come from the same grid fractions scaled onto the real width
 * and height, and no adjust values are used.
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

public class CornerCutShape extends PresetGeometry {
    public CornerCutShape(ShapeFrame frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // The bounds use grid fractions 1018..20582 across and 3163..18437 down, so a 216-wide
        // shape gets x2 = 216 * 1018 / 21600 = 10.18.
        double x2 = mulDiv(getContext().getSize().getWidth(), 1018.0, 21600.0);
        double x3 = mulDiv(getContext().getSize().getWidth(), 20582.0, 21600.0);
        double y2 = mulDiv(getContext().getSize().getHeight(), 3163.0, 21600.0);
        double y3 = mulDiv(getContext().getSize().getHeight(), 18437.0, 21600.0);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(21600.0, 21600.0, 0, false, true);
        path.moveTo(3475.0, 0.0);
        path.lineTo(18125.0, 0.0);
        path.arcTo(10800.0, 3475.0, 16200000.0, 10800000.0);
        path.lineTo(3475.0, 21600.0);
        path.arcTo(10800.0, 3475.0, 5400000.0, 10800000.0);
        path.close();
        path.setBounds(new BoundsRect(x2, y2, x3, y3));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
    }
}

/*
 * A preset geometry with no adjust values that draws a closed square with corners at 0 and 1 on a
 * 1 by 1 grid and reports the full real size as its bounds.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class UnitRectanglePreset extends PresetGeometry {
    public UnitRectanglePreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath shapePath = new GeometryPath(getContext());
        shapePath.beginPath(1, 1, 0, false, true);
        shapePath.moveTo(0, 0);
        shapePath.lineTo(1, 0);
        shapePath.lineTo(1, 1);
        shapePath.lineTo(0, 1);
        shapePath.close();
        // The bounds use the actual width and height, while the path coordinates stay on the 1 by
        // 1 grid.
        shapePath.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
    }
}

/*
 * A preset geometry with no adjust values that draws a fixed square outline and a plus sign on a
 * 10 by 10 grid.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class CrossSymbolPreset extends PresetGeometry {
    public CrossSymbolPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath shapePath = new GeometryPath(getContext());
        // The first path is a closed square with its corners at the grid edges.
        shapePath.beginPath(10, 10, 0, false, false);
        shapePath.moveTo(0, 0);
        shapePath.lineTo(0, 10);
        shapePath.lineTo(10, 10);
        shapePath.lineTo(10, 0);
        shapePath.close();
        // The second path has a different third argument and its last flag set to true. It holds
        // two open strokes through the midpoint 5 that cross at (5, 5), with no close call.
        shapePath.beginPath(10, 10, 5, false, true);
        shapePath.moveTo(5, 0);
        shapePath.lineTo(5, 10);
        shapePath.moveTo(0, 5);
        shapePath.lineTo(10, 5);
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
    }
}

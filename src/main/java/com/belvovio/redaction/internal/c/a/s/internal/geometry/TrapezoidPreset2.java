/*
 * A preset geometry with no adjust values that draws one closed path of two lines and two arcs on
 * a fixed 6 by 6 grid. Its bounds cover the full height and run from one sixth to five sixths of
 * the real width.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TrapezoidPreset2 extends PresetGeometry {
    public TrapezoidPreset2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // x2 is five sixths of the width, so with a width of 120 the bounds run from x = 20 to x =
        // 100.
        final double x2 = mulDiv(getContext().getSize().getWidth(), 5, 6);
        GeometryPath shapePath = new GeometryPath(getContext());
        shapePath.beginPath(6, 6, 0, false, true);
        shapePath.moveTo(1, 0);
        shapePath.lineTo(6, 0);
        // Both arcs use radii 3 and 1. The first sweeps by a negative angle from 16200000, and the
        // second by a positive angle of the same size from 5400000.
        shapePath.arcTo(3, 1, 16200000, -10800000);
        shapePath.lineTo(1, 6);
        shapePath.arcTo(3, 1, 5400000, 10800000);
        shapePath.close();
        shapePath.setBounds(new BoundsRect(getContext().getSize().getWidth() / 6.0, 0, x2, getContext()
            .getSize()
            .getHeight()));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
    }
}

/*
 * A preset geometry with no adjust values that draws one closed path of four arcs and a line on a
 * fixed 20 by 20 grid. Its bounds span the full width and run from one fifth to four fifths of the
 * real height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RibbonPreset extends PresetGeometry {
    public RibbonPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        final double y1 = mulDiv(getContext().getSize().getHeight(), 9 , 10);
        // y2 is four fifths of the height, so with a height of 100 the bounds run from y = 20 to y
        // = 80.
        final double y2 = mulDiv(getContext().getSize().getHeight(), 4, 5);
        GeometryPath shapePath = new GeometryPath(getContext());
        shapePath.beginPath(20, 20, 0, false, true);
        shapePath.moveTo(0, 2);
        // Each pair of arcs shares radii 2 and 5 and a start angle, and sweeps first by a negative
        // angle and then by a positive angle of the same size.
        shapePath.arcTo(2, 5, 10800000, -10800000);
        shapePath.arcTo(2, 5, 10800000, 10800000);
        shapePath.lineTo(20, 18);
        shapePath.arcTo(2, 5, 0, -10800000);
        shapePath.arcTo(2, 5, 0, 10800000);
        shapePath.close();
        shapePath.setBounds(new BoundsRect(
            0,
            getContext().getSize().getHeight() / 5.0,
            getContext().getSize().getWidth(),
            y2));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
    }
}

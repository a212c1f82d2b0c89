/*
 * A preset geometry with no adjust values that builds three paths from the current size: a closed
 * outline of four arcs, an open X of two diagonal strokes, and the same four-arc outline again
 * under a different third argument and last flag. The endpoints of the X also set the reported
 * bounds.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class DonutPreset2 extends PresetGeometry {
    public DonutPreset2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // dx scales from half the width and dy from half the height, so on a non-square shape the
        // horizontal and vertical reach of the X differ.
        final double gd_dx = scaledSin(getContext().getSize().getWidth() / 2.0, 2700000);
        final double gd_dy = scaledCos(getContext().getSize().getHeight() / 2.0, 2700000);
        // x1 and x2 take dx in mirrored argument positions around half the width; y1 and y2 do the
        // same with dy around half the height.
        final double gd_x1 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, gd_dx);
        final double gd_x2 = addThenSubtract(getContext().getSize().getWidth() / 2.0, gd_dx, 0);
        final double gd_y1 = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, gd_dy);
        final double gd_y2 = addThenSubtract(getContext().getSize().getHeight() / 2.0, gd_dy, 0);
        GeometryPath shapePath = new GeometryPath(getContext());
        shapePath.beginPath(
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight(),
            0,
            false,
            false);
        shapePath.moveTo(0, getContext().getSize().getHeight() / 2.0);
        // Each arc receives half the height and then half the width as its first two arguments,
        // with a sweep of 5400000. Each start angle equals the previous start plus the sweep, and
        // 0 follows 16200000.
        shapePath.arcTo(
            getContext().getSize().getHeight() / 2.0,
            getContext().getSize().getWidth() / 2.0,
            10800000,
            5400000);
        shapePath.arcTo(
            getContext().getSize().getHeight() / 2.0,
            getContext().getSize().getWidth() / 2.0,
            16200000,
            5400000);
        shapePath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0, 5400000);
        shapePath.arcTo(
            getContext().getSize().getHeight() / 2.0,
            getContext().getSize().getWidth() / 2.0,
            5400000,
            5400000);
        shapePath.close();
        shapePath.beginPath(
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight(),
            5,
            false,
            true);
        // Draws two separate strokes, each begun by moveTo: (x1, y1) to (x2, y2), and (x2, y1) to
        // (x1, y2). This path is left open.
        shapePath.moveTo(gd_x1, gd_y1);
        shapePath.lineTo(gd_x2, gd_y2);
        shapePath.moveTo(gd_x2, gd_y1);
        shapePath.lineTo(gd_x1, gd_y2);
        // Repeats the first outline exactly, so any change to the arc arguments has to be made in
        // both copies.
        shapePath.beginPath(
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight(),
            5,
            false,
            true);
        shapePath.moveTo(0, getContext().getSize().getHeight() / 2.0);
        shapePath.arcTo(
            getContext().getSize().getHeight() / 2.0,
            getContext().getSize().getWidth() / 2.0,
            10800000,
            5400000);
        shapePath.arcTo(
            getContext().getSize().getHeight() / 2.0,
            getContext().getSize().getWidth() / 2.0,
            16200000,
            5400000);
        shapePath.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0, 5400000);
        shapePath.arcTo(
            getContext().getSize().getHeight() / 2.0,
            getContext().getSize().getWidth() / 2.0,
            5400000,
            5400000);
        shapePath.close();
        // The bounds are the box spanned by the endpoints of the X, not the full size.
        shapePath.setBounds(new BoundsRect(gd_x1, gd_y1, gd_x2, gd_y2));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
    }
}

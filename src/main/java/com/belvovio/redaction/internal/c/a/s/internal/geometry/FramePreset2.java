/*
 * A preset geometry with six adjust values that draws three paths: a full-size closed rectangle,
 * an open vertical line at x2, and an open two-segment polyline whose points come from the
 * adjusts. Each adjust is read by key, so the keys written in initAdjustValues must match the keys
 * read in buildPaths.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FramePreset2 extends PresetGeometry {
    public FramePreset2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // Odd-numbered adjusts scale the height and even-numbered ones scale the width, and x1, x3
        // and x5 are then used as y-coordinates. With the defaults and a size of 120 by 80: x1 =
        // 15, x2 ≈ -10, x3 = 15, x4 ≈ -20, x5 = 90, x6 ≈ -56.
        final double x1 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getAdjust("adj1"), 100000);
        final double x2 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getAdjust("adj2"), 100000);
        final double x3 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getAdjust("adj3"), 100000);
        final double x4 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getAdjust("adj4"), 100000);
        final double x5 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getAdjust("adj5"), 100000);
        final double x6 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getAdjust("adj6"), 100000);
        GeometryPath shapePath = new GeometryPath(getContext());
        shapePath.beginPath(
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight(),
            0,
            false,
            false);
        shapePath.moveTo(0, 0);
        shapePath.lineTo(getContext().getSize().getWidth(), 0);
        shapePath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        shapePath.lineTo(0, getContext().getSize().getHeight());
        shapePath.close();
        shapePath.beginPath(
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight(),
            5,
            false,
            true);
        // A negative adj2 places this line to the left of the rectangle: with the default and a
        // width of 120 it lies near x = -10.
        shapePath.moveTo(x2, 0);
        shapePath.lineTo(x2, getContext().getSize().getHeight());
        shapePath.beginPath(
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight(),
            5,
            false,
            true);
        // Draws the open polyline (x2, x1), (x4, x3), (x6, x5). With the defaults it ends below
        // the bottom edge, because adj5 exceeds 100000.
        shapePath.moveTo(x2, x1);
        shapePath.lineTo(x4, x3);
        shapePath.lineTo(x6, x5);
        // The bounds stay at the full size whatever the adjusts are, even when the lines fall
        // outside it.
        shapePath.setBounds(new BoundsRect(
            0,
            0,
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight()));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
        // Defaults. buildPaths clamps none of them, so negative values and values above 100000
        // pass straight through.
        writer.setAdjust("adj1", 18750);
        writer.setAdjust("adj2", -8333);
        writer.setAdjust("adj3", 18750);
        writer.setAdjust("adj4", -16667);
        writer.setAdjust("adj5", 112500);
        writer.setAdjust("adj6", -46667);
    }
}

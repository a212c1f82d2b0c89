/*
 * A preset geometry for a left-pointing arrow: the tip sits at the left middle, the head reaches
 * the top and bottom edges at x1, and the shaft runs from x1 to the right edge. adj1 sets the
 * shaft thickness and adj2 the head length, both clamped before use. The bounds cover the shaft
 * plus part of the head.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtils;

public class PlaqueShapePreset extends PresetGeometry {
    public PlaqueShapePreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // This is the upper limit for adj2, so that x2 never exceeds the width: a size of 200 by
        // 100 gives maxAdj2 = 200000, and that value yields x2 = 200.
        final double maxAdj2 =
            mulDiv(100000, getContext().getSize().getWidth(), MathUtils.min(getContext()
                .getSize()
                .getHeight(), getContext().getSize().getWidth()));
        // adj1 is held to the range 0 to 100000, so the shaft is at most the full height; adj2 is
        // held to the range 0 to maxAdj2.
        final double a1 = clamp(0, getAdjustValues().getAdjust("adj1"), 100000);
        final double a2 = clamp(0, getAdjustValues().getAdjust("adj2"), maxAdj2);
        final double x2 = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), a2, 100000);
        final double x1 = addThenSubtract(0, x2, 0);
        // dy2 is half the shaft thickness: the default adj1 of 50000 with a height of 100 gives
        // dy2 = 25, so y2 = 25 and y1 = 75.
        final double dy2 = mulDiv(getContext().getSize().getHeight(), a1, 200000);
        final double y2 = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, dy2);
        final double y1 = addThenSubtract(getContext().getSize().getHeight() / 2.0, dy2, 0);
        // x0 is the point on the head's upper edge at height y2: with x2 = 50 and y2 = 25 for a
        // height of 100, x0 = 50 - 25 * 50 / 50 = 25.
        final double x0 =
            addThenSubtract(x1, 0, mulDiv(y2, x2, getContext().getSize().getHeight() / 2));
        GeometryPath shapePath = new GeometryPath(getContext());
        shapePath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The seven-point outline runs from the tip up to the head corner, in to the shaft, along
        // to the right edge, down, back, and out to the lower head corner.
        shapePath.moveTo(0, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(x1, 0);
        shapePath.lineTo(x1, y2);
        shapePath.lineTo(getContext().getSize().getWidth(), y2);
        shapePath.lineTo(getContext().getSize().getWidth(), y1);
        shapePath.lineTo(x1, y1);
        shapePath.lineTo(x1, getContext().getSize().getHeight());
        shapePath.close();
        // For 200 by 100 with the defaults, the bounds are (25, 25, 200, 75).
        shapePath.setBounds(new BoundsRect(x0, y2, getContext().getSize().getWidth(), y1));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 50000);
        writer.setAdjust("adj2", 50000);
    }
}

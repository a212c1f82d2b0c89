/*
 * Draws a closed triangle from the two bottom corners to an apex on the top edge. The apex x is
 * the clamped 'adj' fraction of the width. A text box covers part of the lower half.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TrapezoidPreset extends PresetGeometry {
    public TrapezoidPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double adjust = PresetShapeBase.clamp(0, getAdjustValues().getAdjust("adj"), 100000);

        // Default 50000 on width 200 gives x1 = 50, x2 = 100 (apex at top center) and x3 = 150.
        // With adj 0 the apex sits at the top-left corner.
        double x1 = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), adjust, 200000);
        double x2 = PresetShapeBase.mulDiv(getContext().getSize().getWidth(), adjust, 100000);
        double x3 = PresetShapeBase.addThenSubtract(x1, getContext().getSize().getWidth() / 2.0D, 0.0D);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0D, getContext().getSize().getHeight());
        path.lineTo(x2, 0.0D);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.close();
        path.setBounds(new BoundsRect(x1, getContext().getSize().getHeight() / 2.0D, x3, getContext().getSize().getHeight()));
        return path;
    }

    /**
     * Returns both inputs doubled, so (3, 4) becomes (6, 8).
     */
    @Override
    public ShapeExtent newPoint(float x, float y) {
        return new ShapeExtent(2.0F * x, 2.0F * y);
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjusts) {
        adjusts.setAdjust("adj", 50000.0D);
    }
}

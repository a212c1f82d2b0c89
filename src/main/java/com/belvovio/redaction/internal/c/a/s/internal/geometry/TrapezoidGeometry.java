/*
 * Draws a trapezoid whose bottom edge spans the full width and whose top edge runs from barRight
 * to r, with barRight also taken from the width to give r. barRight applies the adjust value adj
 * to the shorter side with 100000 as divisor. adj is clamped between 0 and maxAdj, a limit mulDiv
 * derives from 50000, the width and the shorter side, so the range changes with the aspect ratio.
 * The text bounds are pulled in by dx and dy. newPoint reuses the same dx and dy to grow a given
 * extent.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TrapezoidGeometry extends PresetGeometry {
    public TrapezoidGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // maxAdj is computed per size, not fixed, so the same stored adj can clamp differently on
        // differently shaped boxes.
        double maxAdj = mulDiv(50000.0, getContext().getSize().getWidth(), com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj = clamp(0.0, getAdjustValues().getAdjust("adj"), maxAdj);
        double barLeft = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 200000.0);
        double barRight = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0);
        double r = addThenSubtract(getContext().getSize().getWidth(), 0.0, barRight);
        addThenSubtract(getContext().getSize().getWidth(), 0.0, barLeft);
        // dx and dy share the ratio adj to maxAdj, applied to a third of the width and height
        // respectively; rr is dx taken from the width.
        double dx = mulDiv(getContext().getSize().getWidth() / 3.0, adj, maxAdj);
        double dy = mulDiv(getContext().getSize().getHeight() / 3.0, adj, maxAdj);
        double rr = addThenSubtract(getContext().getSize().getWidth(), 0.0, dx);
        GeometryPath geometryPath = new GeometryPath(getContext());
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The path goes from the bottom-left corner up to the left end of the top edge, across to
        // r, then down to the bottom-right corner; close supplies the bottom edge.
        geometryPath.moveTo(0.0, getContext().getSize().getHeight());
        geometryPath.lineTo(barRight, 0.0);
        geometryPath.lineTo(r, 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        geometryPath.close();
        // Bounds run from (dx, dy) to (rr, height), so the text box stays inside the slanted
        // sides.
        geometryPath.setBounds(new BoundsRect(dx, dy, rr, getContext().getSize().getHeight()));
        return geometryPath;
    }

    /**
     * Recomputes maxAdj, adj, dx and dy from cx and cy instead of the context size, then returns
     * cx widened by twice dx and cy grown by one dy. For dx 10 and dy 5, an extent of (100, 50)
     * becomes (120, 55).
     */
    @Override
    public ShapeExtent newPoint(float cx, float cy) {
        double maxAdj = mulDiv(50000.0, cx, com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(cy, cx));
        double adj = clamp(0.0, this.getAdjustValues().getAdjust("adj"), maxAdj);

        // cx / 3 is float division here, while buildPaths divides a double, so low-order bits can
        // differ between the two.
        double dx = mulDiv(cx / 3, adj, maxAdj);
        double dy = mulDiv(cy / 3, adj, maxAdj);

        return new ShapeExtent(cx + (dx * 2), cy + dy);
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj", 25000.0);
    }
}

/*
 * Draws the full rectangle with its top-right corner cut by a straight edge from (r, 0) to (width,
 * maxH). maxH comes from the adjust value adj, clamped to 0..50000 and applied to the shorter side
 * with 100000 as divisor; r is maxH taken from the width. The text bounds start at t, half of
 * maxH, from the top and end at l, derived from r and the width with divisor 2.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class PentagonGeometry extends PresetGeometry {
    public PentagonGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj outside 0..50000 is pulled back into that range before it scales the shorter side;
        // the default 16667 lies inside it.
        double adj = clamp(0.0, getAdjustValues().getAdjust("adj"), 50000.0);
        double maxH = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0);
        double r = addThenSubtract(getContext().getSize().getWidth(), 0.0, maxH);
        double t = mulDiv(maxH, 1.0, 2.0);
        // l combines r and the full width with divisor 2, so the right bound sits between the
        // start of the cut and the right edge.
        double l = addThenDivide(r, getContext().getSize().getWidth(), 2.0);
        GeometryPath geometryPath = new GeometryPath(getContext());
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        geometryPath.moveTo(0.0, 0.0);
        geometryPath.lineTo(r, 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), maxH);
        geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        geometryPath.lineTo(0.0, getContext().getSize().getHeight());
        geometryPath.close();
        // Bounds run from x = 0 to l and from y = t to the full height, so the cut corner is
        // excluded.
        geometryPath.setBounds(new BoundsRect(0.0, t, l, getContext().getSize().getHeight()));
        return geometryPath;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj", 16667.0);
    }
}

/*
 * Draws a 19-vertex polygon inside a square inset taken from the shorter side, laid over a
 * full-size rectangle. Coordinates come in two stages. First, ls is scaled by fixed numerators
 * over 21600 into x offsets dx1..dx8 and y offsets dy1..dy9. Those offsets are then added to the
 * inset's left edge l and top edge t to give lx1..lx8 and ty1..ty9. The polygon's right edge sits
 * on r. As with the bevel preset, four beginPath groups follow: rectangle plus polygon, polygon
 * alone, polygon traced in reverse, and rectangle alone. The shape reads no adjust values.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class BurstGeometry extends PresetGeometry {
    public BurstGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // bv and ls both start from min(height, width), with 3,8 and 3,4 respectively, so every
        // later coordinate follows the shorter side. l and r are offset by bv from half the width,
        // and t by bv from half the height.
        double bv = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3.0, 8.0);
        double t = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, bv);
        addThenSubtract(getContext().getSize().getHeight() / 2.0, bv, 0.0);
        double l = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, bv);
        double r = addThenSubtract(getContext().getSize().getWidth() / 2.0, bv, 0.0);
        double ls = mulDiv(com.belvovio.redaction.internal.codesets.ms.System.MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3.0, 4.0);
        // Each offset passes ls through mulDiv with a fixed numerator and 21600 as divisor. The
        // numerators rise from dx1 (1455) to dx8 (20595) and from dy1 (5280) to dy9 (15592), so
        // the suffix order matches the order of the numerators.
        double dx1 = mulDiv(ls, 1455.0, 21600.0);
        double dx2 = mulDiv(ls, 1905.0, 21600.0);
        double dx3 = mulDiv(ls, 2325.0, 21600.0);
        double dx4 = mulDiv(ls, 16155.0, 21600.0);
        double dx5 = mulDiv(ls, 17010.0, 21600.0);
        double dx6 = mulDiv(ls, 19335.0, 21600.0);
        double dx7 = mulDiv(ls, 19725.0, 21600.0);
        double dx8 = mulDiv(ls, 20595.0, 21600.0);
        double dy1 = mulDiv(ls, 5280.0, 21600.0);
        double dy2 = mulDiv(ls, 5730.0, 21600.0);
        double dy3 = mulDiv(ls, 6630.0, 21600.0);
        double dy4 = mulDiv(ls, 7492.0, 21600.0);
        double dy5 = mulDiv(ls, 9067.0, 21600.0);
        double dy6 = mulDiv(ls, 9555.0, 21600.0);
        double dy7 = mulDiv(ls, 13342.0, 21600.0);
        double dy8 = mulDiv(ls, 14580.0, 21600.0);
        double dy9 = mulDiv(ls, 15592.0, 21600.0);
        // Each lx adds one dx to l and each ty adds one dy to t. Every polygon vertex below is
        // built from these plus l and r.
        double lx1 = addThenSubtract(l, dx1, 0.0);
        double lx2 = addThenSubtract(l, dx2, 0.0);
        double lx3 = addThenSubtract(l, dx3, 0.0);
        double lx4 = addThenSubtract(l, dx4, 0.0);
        double lx5 = addThenSubtract(l, dx5, 0.0);
        double lx6 = addThenSubtract(l, dx6, 0.0);
        double lx7 = addThenSubtract(l, dx7, 0.0);
        double lx8 = addThenSubtract(l, dx8, 0.0);
        // ty offsets are measured from the inset's top edge t, not from zero, so the polygon moves
        // with the inset when the shape is resized.
        double ty1 = addThenSubtract(t, dy1, 0.0);
        double ty2 = addThenSubtract(t, dy2, 0.0);
        double ty3 = addThenSubtract(t, dy3, 0.0);
        double ty4 = addThenSubtract(t, dy4, 0.0);
        double ty5 = addThenSubtract(t, dy5, 0.0);
        double ty6 = addThenSubtract(t, dy6, 0.0);
        double ty7 = addThenSubtract(t, dy7, 0.0);
        double ty8 = addThenSubtract(t, dy8, 0.0);
        double ty9 = addThenSubtract(t, dy9, 0.0);
        addThenSubtract(t, lx1, 0.0);
        GeometryPath geometryPath = new GeometryPath(getContext());
        // The first group holds the outer rectangle, then the polygon starting at (l, ty1). The
        // polygon runs down the left edge to ty6 and across to the right edge at r before
        // returning along the top side.
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        geometryPath.moveTo(0.0, 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        geometryPath.lineTo(0.0, getContext().getSize().getHeight());
        geometryPath.close();
        // Vertices alternate between lx columns and ty rows. For example, lx5 appears at ty9, ty7,
        // ty4 and ty3, which forms notches in the outline.
        geometryPath.moveTo(l, ty1);
        geometryPath.lineTo(l, ty6);
        geometryPath.lineTo(lx1, ty6);
        geometryPath.lineTo(lx2, ty5);
        geometryPath.lineTo(lx3, ty5);
        geometryPath.lineTo(lx3, ty9);
        geometryPath.lineTo(lx5, ty9);
        geometryPath.lineTo(lx5, ty7);
        geometryPath.lineTo(lx6, ty7);
        geometryPath.lineTo(lx8, ty8);
        geometryPath.lineTo(r, ty8);
        geometryPath.lineTo(r, ty3);
        geometryPath.lineTo(lx8, ty3);
        geometryPath.lineTo(lx7, ty4);
        geometryPath.lineTo(lx5, ty4);
        geometryPath.lineTo(lx5, ty3);
        geometryPath.lineTo(lx4, ty2);
        geometryPath.lineTo(lx2, ty2);
        geometryPath.lineTo(lx1, ty1);
        geometryPath.close();
        // The second group repeats the same polygon vertex for vertex, without the rectangle.
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        geometryPath.moveTo(l, ty1);
        geometryPath.lineTo(l, ty6);
        geometryPath.lineTo(lx1, ty6);
        geometryPath.lineTo(lx2, ty5);
        geometryPath.lineTo(lx3, ty5);
        geometryPath.lineTo(lx3, ty9);
        geometryPath.lineTo(lx5, ty9);
        geometryPath.lineTo(lx5, ty7);
        geometryPath.lineTo(lx6, ty7);
        geometryPath.lineTo(lx8, ty8);
        geometryPath.lineTo(r, ty8);
        geometryPath.lineTo(r, ty3);
        geometryPath.lineTo(lx8, ty3);
        geometryPath.lineTo(lx7, ty4);
        geometryPath.lineTo(lx5, ty4);
        geometryPath.lineTo(lx5, ty3);
        geometryPath.lineTo(lx4, ty2);
        geometryPath.lineTo(lx2, ty2);
        geometryPath.lineTo(lx1, ty1);
        geometryPath.close();
        // The third group visits the same 19 vertices in reverse order: from (l, ty1) it goes
        // across the top side first and down the left edge last, with the final flag set to true.
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        geometryPath.moveTo(l, ty1);
        geometryPath.lineTo(lx1, ty1);
        geometryPath.lineTo(lx2, ty2);
        geometryPath.lineTo(lx4, ty2);
        geometryPath.lineTo(lx5, ty3);
        geometryPath.lineTo(lx5, ty4);
        geometryPath.lineTo(lx7, ty4);
        geometryPath.lineTo(lx8, ty3);
        geometryPath.lineTo(r, ty3);
        geometryPath.lineTo(r, ty8);
        geometryPath.lineTo(lx8, ty8);
        geometryPath.lineTo(lx6, ty7);
        geometryPath.lineTo(lx5, ty7);
        geometryPath.lineTo(lx5, ty9);
        geometryPath.lineTo(lx3, ty9);
        geometryPath.lineTo(lx3, ty5);
        geometryPath.lineTo(lx2, ty5);
        geometryPath.lineTo(lx1, ty6);
        geometryPath.lineTo(l, ty6);
        geometryPath.close();
        // The fourth group holds only the outer rectangle, matching the first figure of the first
        // group.
        geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        geometryPath.moveTo(0.0, 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), 0.0);
        geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        geometryPath.lineTo(0.0, getContext().getSize().getHeight());
        geometryPath.close();
        // Bounds span the whole shape box, not the inset.
        geometryPath.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return geometryPath;
    }

    /**
     * No adjust values are declared; the polygon is fixed relative to the shorter side.
     */
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
    }
}

/*
 * Builds one closed outline that zig-zags between points on an outer ellipse spanning the whole
 * shape and points on a smaller inner ellipse, whose size comes from the clamped 'adj' value.
 * buildPaths first derives every x and y from the context's current size. It then walks those
 * points in four quarter runs through the left, top, right and bottom edge midpoints. Finally it
 * sets a centered text rectangle tied to the inner half-axes. initAdjustValues supplies the 'adj'
 * default that getAdjustValues loads on first read.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class DonutPreset extends PresetGeometry {
    public DonutPreset(ShapeFrame2 context) {
        super(context);
    }

    /**
     * Recomputes every coordinate from getContext().getSize() on each call, so a resized context
     * yields a new path. Outer x values are w/2 minus or plus an offset scaled from w/2, and inner
     * x values use the inner half-width iwd2. The y values follow the same pattern with the
     * height.
     */
    @Override
    public GeometryPath buildPaths() {
        // Range 0..50000 against a divisor of 50000 below: 50000 makes the inner half-axes equal
        // the outer ones, and 0 shrinks them to the center. An out-of-range stored value is
        // pinned, so 80000 acts as 50000.
        double innerRatio = PresetShapeBase.clamp(0.0D,
                getAdjustValues().getAdjust("adj"),
                50000.0D);

        // Outer points, horizontal coordinates
        double hc2_1 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        900000.0D));
        // hc2_1 to hc2_5 lie left of center: each is w/2 minus an offset. The angle arguments step
        // by 900000, which in the 60000ths-of-a-degree unit scaledSin converts is 15 degrees per
        // step.
        double hc2_2 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        1800000.0D));
        double hc2_3 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        2700000.0D));
        // hc2_4 takes a fixed quarter of the width as its offset instead of a scaledSin term.
        double hc2_4 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                getContext().getSize().getWidth() / 4.0D);
        double hc2_5 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        4500000.0D));
        // hc2_6 to hc2_10 add the same offsets in reverse order, so hc2_k and hc2_(11-k) are
        // mirror images about w/2; the right-hand runs use these.
        double hc2_6 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        4500000.0D), 0.0D);
        double hc2_7 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                getContext().getSize().getWidth() / 4.0D, 0.0D);
        double hc2_8 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        2700000.0D), 0.0D);
        double hc2_9 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        1800000.0D), 0.0D);
        double hc2_10 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                PresetShapeBase.scaledSin(
                        getContext().getSize().getWidth() / 2.0D,
                        900000.0D), 0.0D);

        // Outer points, vertical coordinates
        double vc2_1 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        4500000.0D));
        // vc2_1 to vc2_5 lie above center, with angle arguments running from 4500000 down to
        // 900000. In the path hc2_k is paired with vc2_(6-k), so angle-based pairs share one
        // argument: hc2_1 goes with vc2_5 at 900000, and hc2_5 with vc2_1 at 4500000.
        double vc2_2 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        3600000.0D));
        double vc2_3 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        2700000.0D));
        // As with hc2_4, a fixed quarter of the height replaces the scaledCos term.
        double vc2_4 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                getContext().getSize().getHeight() / 4.0D);
        double vc2_5 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        900000.0D));
        // vc2_6 to vc2_10 mirror vc2_5 down to vc2_1 below h/2, so vc2_k and vc2_(11-k) are
        // symmetric about the horizontal center line.
        double vc2_6 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        900000.0D), 0.0D);
        double vc2_7 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                getContext().getSize().getHeight() / 4.0D, 0.0D);
        double vc2_8 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        2700000.0D), 0.0D);
        double vc2_9 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        3600000.0D), 0.0D);
        double vc2_10 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                PresetShapeBase.scaledCos(
                        getContext().getSize().getHeight() / 2.0D,
                        4500000.0D), 0.0D);

        // Inner half-axes are the outer half-sizes scaled by innerRatio/50000. Example: width 200,
        // height 100 and default adj 37500 give iwd2 = 100*37500/50000 = 75 and ihd2 =
        // 50*37500/50000 = 37.5.
        double iwd2 = PresetShapeBase.mulDiv(getContext().getSize().getWidth() / 2.0D, innerRatio, 50000.0D);
        double ihd2 = PresetShapeBase.mulDiv(getContext().getSize().getHeight() / 2.0D, innerRatio, 50000.0D);

        // Six fixed fractions of the inner half-width, listed from largest (_6) to smallest (_1).
        // In the path every inner point pairs x index k with y index 7-k, for example hc3_1
        // (iwd8_6) with vc3_6 (ihd8_1). With iwd2 = 75, iwd8_6 = 75*99144/100000 = 74.358.
        double iwd8_6 = PresetShapeBase.mulDiv(iwd2, 99144.0D, 100000.0D);
        double iwd8_5 = PresetShapeBase.mulDiv(iwd2, 92388.0D, 100000.0D);
        double iwd8_4 = PresetShapeBase.mulDiv(iwd2, 79335.0D, 100000.0D);
        double iwd8_3 = PresetShapeBase.mulDiv(iwd2, 60876.0D, 100000.0D);
        double iwd8_2 = PresetShapeBase.mulDiv(iwd2, 38268.0D, 100000.0D);
        double iwd8_1 = PresetShapeBase.mulDiv(iwd2, 13053.0D, 100000.0D);
        // The same fractions applied to the inner half-height, indexed to match the x list.
        double ihd8_6 = PresetShapeBase.mulDiv(ihd2, 99144.0D, 100000.0D);
        double ihd8_5 = PresetShapeBase.mulDiv(ihd2, 92388.0D, 100000.0D);
        double ihd8_4 = PresetShapeBase.mulDiv(ihd2, 79335.0D, 100000.0D);
        double ihd8_3 = PresetShapeBase.mulDiv(ihd2, 60876.0D, 100000.0D);
        double ihd8_2 = PresetShapeBase.mulDiv(ihd2, 38268.0D, 100000.0D);
        double ihd8_1 = PresetShapeBase.mulDiv(ihd2, 13053.0D, 100000.0D);

        // Inner points
        double hc3_1 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                iwd8_6);
        // hc3_1 to hc3_6 sit left of center, starting with the one nearest the left edge; with the
        // example numbers hc3_1 = 100 - 74.358 = 25.642.
        double hc3_2 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                iwd8_5);
        double hc3_3 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                iwd8_4);
        double hc3_4 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                iwd8_3);
        double hc3_5 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                iwd8_2);
        double hc3_6 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                iwd8_1);
        // hc3_7 to hc3_12 add the offsets from smallest to largest, so hc3_k and hc3_(13-k) are
        // mirror images about w/2.
        double hc3_7 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                iwd8_1, 0.0D);
        double hc3_8 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                iwd8_2, 0.0D);
        double hc3_9 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                iwd8_3, 0.0D);
        double hc3_10 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                iwd8_4, 0.0D);
        double hc3_11 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                iwd8_5, 0.0D);
        double hc3_12 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                iwd8_6, 0.0D);
        // vc3 follows the same layout with the inner half-height: vc3_1 to vc3_6 lie above h/2 and
        // vc3_7 to vc3_12 below, with vc3_k mirroring vc3_(13-k). At adj 0 every inner point
        // collapses to (w/2, h/2), so the outline passes through the center between outer points.
        double vc3_1 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                ihd8_6);
        double vc3_2 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                ihd8_5);
        double vc3_3 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                ihd8_4);
        double vc3_4 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                ihd8_3);
        double vc3_5 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                ihd8_2);
        double vc3_6 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                ihd8_1);
        double vc3_7 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                ihd8_1, 0.0D);
        double vc3_8 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                ihd8_2, 0.0D);
        double vc3_9 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                ihd8_3, 0.0D);
        double vc3_10 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                ihd8_4, 0.0D);
        double vc3_11 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                ihd8_5, 0.0D);
        double vc3_12 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                ihd8_6, 0.0D);

        // Text rectangle corners
        double isw_11 = PresetShapeBase.scaledSin(iwd2, 2700000.0D);
        // Both corner offsets come only from iwd2 and ihd2 at a 2700000 angle argument. The text
        // box is therefore centered and scales with adj, and at adj 0 it shrinks to the single
        // center point.
        double isw_12 = PresetShapeBase.scaledCos(ihd2, 2700000.0D);
        double hc4_1 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                isw_11);
        double vc4_1 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                isw_12);
        // hc4_2 and vc4_2 mirror hc4_1 and vc4_1 across the center, giving the opposite corner of
        // the box.
        double hc4_2 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D, isw_11, 0.0D);
        double vc4_2 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D, isw_12, 0.0D);
        PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D, ihd2);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        // Inner and outer points alternate clockwise, starting at the left edge
        path.moveTo(0.0D, getContext().getSize().getHeight() / 2.0D);

        // First quarter, left edge to top center: x climbs toward w/2 while y falls toward 0 as
        // both index lists advance.
        path.lineTo(hc3_1, vc3_6);
        path.lineTo(hc2_1, vc2_5);
        path.lineTo(hc3_2, vc3_5);
        path.lineTo(hc2_2, vc2_4);
        path.lineTo(hc3_3, vc3_4);
        path.lineTo(hc2_3, vc2_3);
        path.lineTo(hc3_4, vc3_3);
        path.lineTo(hc2_4, vc2_2);
        path.lineTo(hc3_5, vc3_2);
        path.lineTo(hc2_5, vc2_1);
        path.lineTo(hc3_6, vc3_1);

        // Top edge midpoint. The inner points on either side, hc3_6 and hc3_7, share vc3_1 and are
        // mirror images about w/2.
        path.lineTo(getContext().getSize().getWidth() / 2.0D,
                0.0D);

        // Second quarter, top center to right edge: it walks the mirrored x values and reuses the
        // upper-half y values in reverse, so the run descends to h/2.
        path.lineTo(hc3_7, vc3_1);
        path.lineTo(hc2_6, vc2_1);
        path.lineTo(hc3_8, vc3_2);
        path.lineTo(hc2_7, vc2_2);
        path.lineTo(hc3_9, vc3_3);
        path.lineTo(hc2_8, vc2_3);
        path.lineTo(hc3_10, vc3_4);
        path.lineTo(hc2_9, vc2_4);
        path.lineTo(hc3_11, vc3_5);
        path.lineTo(hc2_10, vc2_5);
        path.lineTo(hc3_12, vc3_6);

        // Right edge midpoint. From here on the lower half uses vc2_6..vc2_10 and vc3_7..vc3_12.
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0D);

        // Third quarter, right edge to bottom center, mirrors the second quarter across h/2.
        path.lineTo(hc3_12, vc3_7);
        path.lineTo(hc2_10, vc2_6);
        path.lineTo(hc3_11, vc3_8);
        path.lineTo(hc2_9, vc2_7);
        path.lineTo(hc3_10, vc3_9);
        path.lineTo(hc2_8, vc2_8);
        path.lineTo(hc3_9, vc3_10);
        path.lineTo(hc2_7, vc2_9);
        path.lineTo(hc3_8, vc3_11);
        path.lineTo(hc2_6, vc2_10);
        path.lineTo(hc3_7, vc3_12);

        // Bottom edge midpoint, the mirror image of (w/2, 0).
        path.lineTo(getContext().getSize().getWidth() / 2.0D, getContext().getSize().getHeight());

        // Fourth quarter heads back toward the left edge, mirroring the first quarter across h/2.
        path.lineTo(hc3_6, vc3_12);
        path.lineTo(hc2_5, vc2_10);
        path.lineTo(hc3_5, vc3_11);
        path.lineTo(hc2_4, vc2_9);
        path.lineTo(hc3_4, vc3_10);
        path.lineTo(hc2_3, vc2_8);
        path.lineTo(hc3_3, vc3_9);
        path.lineTo(hc2_2, vc2_7);
        path.lineTo(hc3_2, vc3_8);
        path.lineTo(hc2_1, vc2_6);
        path.lineTo(hc3_1, vc3_7);
        // After 47 lineTo calls, close joins the last inner point back to the starting left-edge
        // midpoint.
        path.close();

        // The text rectangle depends only on the inner half-axes, so it tracks adj while the outer
        // points keep the full size.
        path.setBounds(new BoundsRect(hc4_1, vc4_1, hc4_2, vc4_2));
        return path;
    }

    /**
     * The default 37500 lies inside the 0..50000 clamp range, so an untouched shape uses it
     * unchanged.
     */
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjusts) {
        adjusts.setAdjust("adj", 37500.0D);
    }
}

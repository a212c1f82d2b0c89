/*
 * A preset geometry that draws one closed seven-point polygon, sized by the hf and vf adjusts. The
 * polygon is mirrored about the vertical center line and has its apex at the top middle. Fixed
 * fractions of the scaled adjusts place the side points, and the box between the second and fifth
 * points becomes the reported bounds.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class MoonPreset extends PresetGeometry {
    public MoonPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // hf scales half the width and vf scales half the height. With a size of 200 by 200 and
        // the defaults, adj_hf = 102.572 and adj_vf = 105.21.
        final double adj_hf = mulDiv(getContext().getSize().getWidth() / 2.0, getAdjustValues().getAdjust("hf"), 100000);
        final double adj_vf = mulDiv(getContext().getSize().getHeight() / 2.0, getAdjustValues().getAdjust("vf"), 100000);
        // adj_vc also reads the vf key, so it always equals adj_vf.
        final double adj_vc = mulDiv(getContext().getSize().getHeight() / 2.0, getAdjustValues().getAdjust("vf"), 100000);
        // These are fixed fractions of adj_hf for x and of adj_vf for y. For the 200 by 200 case:
        // b_r ≈ 100.0, b_x ≈ 80.19, c_x ≈ 44.50, b_y ≈ 65.60, c_y ≈ 23.41, d_y ≈ 94.79.
        final double b_r = mulDiv(adj_hf, 97493, 100000);
        final double b_x = mulDiv(adj_hf, 78183, 100000);
        final double c_x = mulDiv(adj_hf, 43388, 100000);
        final double b_y = mulDiv(adj_vf, 62349, 100000);
        final double c_y = mulDiv(adj_vf, 22252, 100000);
        final double d_y = mulDiv(adj_vf, 90097, 100000);
        // x1 to x3 take b_r, b_x and c_x on one side of half the width, and x6 to x4 mirror them
        // on the other side. For 200 by 200 this gives about 0, 19.8, 55.5, 144.5, 180.2 and 200,
        // so the defaults reach the side edges.
        final double x1 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, b_r);
        final double x2 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, b_x);
        final double x3 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, c_x);
        final double x4 = addThenSubtract(getContext().getSize().getWidth() / 2.0, c_x, 0);
        final double x5 = addThenSubtract(getContext().getSize().getWidth() / 2.0, b_x, 0);
        final double x6 = addThenSubtract(getContext().getSize().getWidth() / 2.0, b_r, 0);
        // For 200 by 200: y1 ≈ 39.61, y2 ≈ 128.62, and y3 ≈ 200.0, which puts the bottom pair of
        // points on the lower edge.
        final double y1 = addThenSubtract(adj_vc, 0, b_y);
        final double y2 = addThenSubtract(adj_vc, c_y, 0);
        final double y3 = addThenSubtract(adj_vc, d_y, 0);
        // y4 mirrors y1 from the bottom edge: 200 - 39.61 ≈ 160.39. It is used only for the
        // bounds.
        final double y4 = addThenSubtract(getContext().getSize().getHeight(), 0, y1);
        GeometryPath shapePath = new GeometryPath(getContext());
        shapePath.beginPath(
            getContext().getSize().getWidth(),
            getContext().getSize().getHeight(),
            0,
            false,
            true);
        shapePath.moveTo(x1, y2);
        shapePath.lineTo(x2, y1);
        shapePath.lineTo(getContext().getSize().getWidth() / 2.0, 0);
        shapePath.lineTo(x5, y1);
        shapePath.lineTo(x6, y2);
        shapePath.lineTo(x4, y3);
        shapePath.lineTo(x3, y3);
        shapePath.close();
        // For 200 by 200 with the defaults, the bounds are about (19.8, 39.6, 180.2, 160.4).
        shapePath.setBounds(new BoundsRect(x2, y1, x5, y4));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("hf", 102572);
        writer.setAdjust("vf", 105210);
    }
}

/*
 * Draws a closed axis-aligned rectangle centered in the shape, with a fixed width and a height set
 * by the clamped 'adj1'. The same rectangle serves as the text bounds.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class TriangleCutPreset extends PresetGeometry {
    public TriangleCutPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double heightRatio = PresetShapeBase.clamp(0.0D,
                getAdjustValues().getAdjust("adj1"),
                100000.0D);

        // y1 is half the rectangle height, h*adj1/200000: adj1 100000 fills the full height and 0
        // collapses the rectangle to a line at h/2. The default 23520 on height 100 gives y1 =
        // 11.76, spanning 38.24 to 61.76.
        double y1 = PresetShapeBase.mulDiv(getContext().getSize().getHeight(),
                heightRatio,
                200000.0D);

        // The half-width is a fixed fraction of the width and does not change with adj1.
        double x1 = PresetShapeBase.mulDiv(getContext().getSize().getWidth(),
                73490.0D,
                200000.0D);

        double vc = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                0.0D,
                y1);

        double vc3 = PresetShapeBase.addThenSubtract(getContext().getSize().getHeight() / 2.0D,
                y1,
                0.0D);

        double hc = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                0.0D,
                x1);

        double hc2 = PresetShapeBase.addThenSubtract(getContext().getSize().getWidth() / 2.0D,
                x1,
                0.0D);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(hc, vc);
        path.lineTo(hc2, vc);
        path.lineTo(hc2, vc3);
        path.lineTo(hc, vc3);
        path.close();
        path.setBounds(new BoundsRect(hc, vc, hc2, vc3));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjusts) {
        adjusts.setAdjust("adj1", 23520.0D);
    }
}

/*
 * Builds one closed outline within the shape's frame. It runs from the left middle by a quarter
 * arc to the top, then by two quadratic Bézier curves out to a corner point and back to the right
 * middle, then by two quarter arcs round the bottom to the start. Adjustment "adj", clamped to
 * 0..200000, sets how far along the 45° diagonal from the centre that corner lies. The bounds are
 * the box whose corners sit on the ellipse at 45°.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Arc Corner Preset.
 */
public class ArcCornerPreset extends PresetGeometry {

    public ArcCornerPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj", 100000.0);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath path;
        double a = getAdjustValues().get("adj");
        double sqrt2 = com.belvovio.redaction.internal.c.a.s.ms.System.Math.sqrt(2.0);
        // wR and hR are the half-width and half-height scaled by √2, so at a1 = 100000 the 45°
        // offsets dX1 and dY1 come out as exactly half the width and half the height.
        double wR = mulDiv((getContext()).getSize().getWidth() / 2.0, sqrt2, 1);
        double hR = mulDiv((getContext()).getSize().getHeight() / 2.0, sqrt2, 1);
        double a1 = clamp(0.0, a, 200000.0);
        double wR1 = mulDiv(wR, a1, 100000);
        double hR1 = mulDiv(hR, a1, 100000);
        double dX1 = scaledSin(wR1, 2700000.0);
        double dY1 = scaledCos(hR1, 2700000.0);
        // With the default 100000 on a 200×100 frame, dX1 = 100 and dY1 = 50, so the corner (cx1,
        // cy1) is (200, 0), the frame's top-right corner; 0 puts it at the centre and 200000
        // pushes it outside the frame.
        double cx1 = addThenSubtract((getContext()).getSize().getWidth() / 2.0, dX1, 0.0);
        double cy1 = addThenSubtract((getContext()).getSize().getHeight() / 2.0, 0.0, dY1);
        // gX1 and gY1 lie halfway between the frame's middle and the corner and serve as the
        // Bézier control points; in the example gX1 = 150 and gY1 = 25.
        double gX1 = addThenDivide((getContext()).getSize().getWidth() / 2.0, cx1, 2.0);
        double gY1 = addThenDivide((getContext()).getSize().getHeight() / 2.0, cy1, 2.0);
        double dX2 = scaledSin((getContext()).getSize().getWidth() / 2.0, 2700000.0);
        double dY2 = scaledCos((getContext()).getSize().getHeight() / 2.0, 2700000.0);
        double dx1 = addThenSubtract((getContext()).getSize().getWidth() / 2.0, 0.0, dX2);
        double dx2 = addThenSubtract((getContext()).getSize().getWidth() / 2.0, dX2, 0.0);
        double dy1 = addThenSubtract((getContext()).getSize().getHeight() / 2.0, 0.0, dY2);
        double dy2 = addThenSubtract((getContext()).getSize().getHeight() / 2.0, dY2, 0.0);
        path = new GeometryPath(getContext());


        path.beginPath((getContext()).getSize().getWidth(), (getContext()).getSize().getHeight(), 0, false, true);
        path.moveTo(0, (getContext()).getSize().getHeight() / 2.0);
        // The first arc starts at 10800000, the left end of the ellipse where moveTo placed the
        // pen, and each arc sweeps 5400000, a quarter of the 21600000 turn.
        path.arcTo((getContext()).getSize().getHeight() / 2.0, (getContext()).getSize().getWidth() / 2.0,
                10800000.0, 5400000.0);
        path.quadBezTo(new PointD(gX1, 0), new PointD(cx1, cy1));
        path.quadBezTo(new PointD((getContext()).getSize().getWidth(), gY1),
                new PointD((getContext()).getSize().getWidth(), (getContext()).getSize().getHeight() / 2.0));
        path.arcTo((getContext()).getSize().getHeight() / 2.0, (getContext()).getSize().getWidth() / 2.0,
                0.0, 5400000.0);
        path.arcTo((getContext()).getSize().getHeight() / 2.0, (getContext()).getSize().getWidth() / 2.0,
                5400000.0, 5400000.0);
        path.close();

        path.setBounds(new BoundsRect(dx1, dy1, dx2, dy2));
        return path;
    }


}

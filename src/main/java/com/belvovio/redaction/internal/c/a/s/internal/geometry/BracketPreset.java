/*
 * Builds a closed shape from a point placed relative to the frame centre by "adj1" and "adj2", as
 * fractions of width and height in units of 100000. A straight line runs from that point to the
 * ellipse, then an arc goes round the ellipse, leaving an opening either side of the direction to
 * the point. newPoint widens a given size by the ellipse's 45° inset on each side plus ten
 * percent.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Preset drawing a line from an adjustable point to the ellipse, followed by an arc.
 */
public class BracketPreset extends PresetGeometry {

    public BracketPreset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", -20833.0);
        writer.setAdjust("adj2", 62500.0);
    }

    @Override
    public ShapeExtent newPoint(float width, float height) {
        // insetX and insetY are the gaps between the frame edge and the box inscribed in the
        // ellipse at 45°. For width 100, insetX ≈ 14.64, giving (100 + 29.29) × 1.1 ≈ 142.2; the
        // factor is the float 1.1F widened to double.
        double sinOffset = scaledSin(width / 2.0F, 2700000.0);
        double cosOffset = scaledCos(height / 2.0F, 2700000.0);
        double insetX = addThenSubtract(width / 2.0F, 0.0, sinOffset);
        double insetY = addThenSubtract(height / 2.0F, 0.0, cosOffset);
        return new ShapeExtent((width + insetX * 2.0) * 1.100000023841858,
                (height + insetY * 2.0) * 1.100000023841858);
    }

    @Override
    public GeometryPath buildPaths() {
        GeometryPath path;
        double adj1 = getAdjustValues().get("adj1");
        double adj2 = getAdjustValues().get("adj2");
        // With the defaults on a 100×100 frame, x1 = -20.833 and y1 = 62.5, so the line starts at
        // (29.167, 112.5), below the frame.
        double x1 = mulDiv((getContext()).getSize().getWidth(), adj1, 100000);
        double y1 = mulDiv((getContext()).getSize().getHeight(), adj2, 100000);
        double x2 = addThenSubtract((getContext()).getSize().getWidth() / 2.0, x1, 0.0);
        double y2 = addThenSubtract((getContext()).getSize().getHeight() / 2.0, y1, 0.0);
        double ang1 = toAngleUnits(mulDiv(x1, (getContext()).getSize().getHeight(), 1.0),
                mulDiv(y1, (getContext()).getSize().getWidth(), 1.0));
        // ang2 and ang3 lie 660000 either side of ang1, the direction of the adjustable point. The
        // line meets the ellipse at ang2 and the arc ends near ang3, leaving a 1320000-wide
        // opening.
        double ang2 = addThenSubtract(ang1, 660000.0, 0.0);
        double ang3 = addThenSubtract(ang1, 0.0, 660000.0);


        double y3 = scaledSin(((getContext()).getSize().getWidth()) / 2.0, ang2);
        double x3 = scaledCos(((getContext()).getSize().getHeight()) / 2.0, ang2);
        double cx1 = addThenSubtract((getContext()).getSize().getWidth() / 2.0, y3, 0.0);
        double cy1 = addThenSubtract((getContext()).getSize().getHeight() / 2.0, x3, 0.0);
        double y4 = scaledSin(((getContext()).getSize().getWidth()) / 2.0, ang3);
        double x4 = scaledCos(((getContext()).getSize().getHeight()) / 2.0, ang3);
        addThenSubtract((getContext()).getSize().getWidth() / 2.0, y4, 0.0);
        addThenSubtract((getContext()).getSize().getHeight() / 2.0, x4, 0.0);
        double stAng = toAngleUnits(y3, x3);
        double swAng = addThenSubtract(toAngleUnits(y4, x4), 0.0, stAng);
        // Going from ang2 to ang3 gives a negative sweep; when swAng is not positive a full turn
        // of 21600000 is added, so the arc runs the long way round. For example, -1320000 becomes
        // 20280000, and a zero sweep becomes a full turn.
        double swAng2 = selectIfPositive(swAng, swAng, addThenSubtract(swAng, 21600000.0, 0.0));
        double y5 = scaledSin((getContext()).getSize().getWidth() / 2.0, 2700000.0);
        double x5 = scaledCos((getContext()).getSize().getHeight() / 2.0, 2700000.0);
        double dx1 = addThenSubtract((getContext()).getSize().getWidth() / 2.0, 0.0, y5);
        double dx2 = addThenSubtract((getContext()).getSize().getWidth() / 2.0, y5, 0.0);
        double dy1 = addThenSubtract((getContext()).getSize().getHeight() / 2.0, 0.0, x5);
        double dy2 = addThenSubtract((getContext()).getSize().getHeight() / 2.0, x5, 0.0);
        path = new GeometryPath(getContext());

        path.beginPath((getContext()).getSize().getWidth(), (getContext()).getSize().getHeight(), 0, false, true);
        path.moveTo(x2, y2);
        path.lineTo(cx1, cy1);
        path.arcTo((getContext()).getSize().getHeight() / 2.0, (getContext()).getSize().getWidth() / 2.0, stAng, swAng2);
        path.close();

        // The bounds are the box inscribed in the ellipse at 45°, not the whole frame.
        path.setBounds(new BoundsRect(dx1, dy1, dx2, dy2));

        return path;
    }

}

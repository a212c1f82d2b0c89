/*
 * Builds a preset shape as two sub-paths on one GeometryPath: a closed rectangle the size of the
 * frame, then an open two-segment leader line whose three points come from six adjust values. Odd
 * adjusts scale the height and even ones the width, each over 100000.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/** Rectangle with a two-segment callout line whose points are fractions of the shape size. */
public class BentLineCalloutGeometry extends PresetGeometry {
    public BentLineCalloutGeometry(ShapeFrame2 shape) {
        super(shape);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj1 to adj6 pair up as (y, x) for the start, bend and end points. The defaults in
        // initAdjustValues give negative x values and a last y of 112500, so the leader reaches
        // left of and below the frame.
        double p1 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getValue("adj1"), 100000.0);
        double p2 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getValue("adj2"), 100000.0);
        double p3 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getValue("adj3"), 100000.0);
        double p4 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getValue("adj4"), 100000.0);
        double p5 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getValue("adj5"), 100000.0);
        double p6 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getValue("adj6"), 100000.0);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();
        // The second sub-path uses mode 5 and has no close(), so it stays an open polyline.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(p2, p1);
        path.lineTo(p4, p3);
        path.lineTo(p6, p5);
        // The bounds cover only the rectangle, not the leader points that fall outside it.
        path.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter init) {
        init.setAdjust("adj1", 18750.0);
        init.setAdjust("adj2", -8333.0);
        init.setAdjust("adj3", 18750.0);
        init.setAdjust("adj4", -16667.0);
        init.setAdjust("adj5", 112500.0);
        init.setAdjust("adj6", -46667.0);
    }
}

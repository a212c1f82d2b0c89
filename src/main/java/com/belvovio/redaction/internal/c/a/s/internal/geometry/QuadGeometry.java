/*
 * Builds a closed rectangle covering the frame, plus two open line subpaths placed by four adjust
 * values. Each value is scaled against the height or width with no clamping. The defaults include
 * values below zero and above 100000, so both lines reach outside the frame by default.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class QuadGeometry extends PresetGeometry {

    public QuadGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // Each guide is value/100000 of a frame side. For a 120 by 80 frame the defaults give k
        // 15, h about -10, l 90 and f about -46.
        double k = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getAdjust("adj1"), 100000.0);
        double h = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getAdjust("adj2"), 100000.0);
        double l = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getAdjust("adj3"), 100000.0);
        double f = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getAdjust("adj4"), 100000.0);
        GeometryPath c = new GeometryPath(getContext());
        c.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        c.moveTo(0.0, 0.0);
        c.lineTo(getContext().getSize().getWidth(), 0.0);
        c.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        c.lineTo(0.0, getContext().getSize().getHeight());
        c.close();
        // First a vertical line at x = h over the full height, then a line from (h, k) to (f, l);
        // neither subpath is closed.
        c.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0 + 5, false, true);
        c.moveTo(h, 0.0);
        c.lineTo(h, getContext().getSize().getHeight());
        c.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5 + 0, false, true);
        c.moveTo(h, k);
        c.lineTo(f, l);

        c.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return c;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 18750.0);
        writer.setAdjust("adj2", -8333.0);
        writer.setAdjust("adj3", 112500.0);
        writer.setAdjust("adj4", -38333.0);
    }
}

/*
 * Builds three paths over the frame: a closed rectangle covering the whole frame, a vertical line
 * at x1, and a line from (x1, y1) to (x2, y2); the bounds cover the full frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class BracketPairGeometry extends PresetGeometry {
    public BracketPairGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // The four adjust values are scaled against height (adj1, adj3) or width (adj2, adj4) with
        // no clamping, so the defaults, two negative and one above 100000, are used as they are.
        double y1 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getAdjust("adj1"), 100000.0);
        double x1 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getAdjust("adj2"), 100000.0);
        double y2 = mulDiv(getContext().getSize().getHeight(), getAdjustValues().getAdjust("adj3"), 100000.0);
        double x2 = mulDiv(getContext().getSize().getWidth(), getAdjustValues().getAdjust("adj4"), 100000.0);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, 0.0);
        path.lineTo(getContext().getSize().getWidth(), 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0.0, getContext().getSize().getHeight());
        path.close();
        // The two line paths pass 5 and true to beginPath where the rectangle passes 0 and false,
        // and neither of them is closed.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, 0.0);
        path.lineTo(x1, getContext().getSize().getHeight());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
        writer.setAdjust("adj1", 18750.0);
        writer.setAdjust("adj2", -8333.0);
        writer.setAdjust("adj3", 112500.0);
        writer.setAdjust("adj4", -38333.0);
    }
}

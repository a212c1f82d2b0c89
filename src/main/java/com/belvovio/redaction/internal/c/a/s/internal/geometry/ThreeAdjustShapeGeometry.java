/*
 * Outlines an arrow that runs along the bottom of the frame from its left edge, turns up through a
 * vertical shaft, and ends in a head whose tip touches the top edge. All three adjust values are
 * clamped to 0..50000 and scaled by the toEMU value of height and width: adj1 sets the bar and
 * shaft thickness, adj2 the head width and adj3 the head height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

/**
 * Shape geometry with three adjust values.
 * 
 */
public class ThreeAdjustShapeGeometry extends PresetGeometry {
    public ThreeAdjustShapeGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double t1 = clamp(0.0, getAdjustValues().getValue("adj1"), 50000d);
        double t2 = clamp(0.0, getAdjustValues().getValue("adj2"), 50000d);
        double t3 = clamp(0.0, getAdjustValues().getValue("adj3"), 50000d);

        // With W = H = 1000 and a toEMU value of 1000, the defaults give aw = 250, x3r = 500, x4r
        // = 750, y1t = 625, y1b = 875 and y4b = 750.
        double val_aw = mulDiv(MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), t3, 100000d);
        double val_dx2 = mulDiv(MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), t2, 50000d);
        double val_x3r = addThenSubtract(getContext().getSize().getX(), 0, val_dx2);
        double val_dx1 = mulDiv(MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), t2, 100000d);
        double val_x4r = addThenSubtract(getContext().getSize().getX(), 0, val_dx1);
        double val_dy1 = mulDiv(MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), t1, 200000d);
        // The shaft is centred on x4r, the tip's x, and its width of 2*dy1 equals the bar
        // thickness dx3.
        double val_y1t = addThenSubtract(val_x4r, 0, val_dy1);
        double val_y1b = addThenSubtract(val_x4r, val_dy1, 0);
        double val_dx3 = mulDiv(MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), t1, 100000d);
        double val_y4b = addThenSubtract(getContext().getSize().getY(), 0, val_dx3);
        double val_dx4 = mulDiv(val_y1b, 1, 2);
        addThenDivide(val_y4b, getContext().getSize().getY(), 2d);
        addThenDivide(val_aw, getContext().getSize().getY(), 2d);

        // Make an arrow
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        path.moveTo(0, val_y4b);
        path.lineTo(val_y1t, val_y4b);
        path.lineTo(val_y1t, val_aw);
        path.lineTo(val_x3r, val_aw);
        // The head rises from its base at x3r to the tip (x4r, 0), halfway across it, and falls to
        // the right edge.
        path.lineTo(val_x4r, 0);
        path.lineTo(getContext().getSize().getX(), val_aw);
        path.lineTo(val_y1b, val_aw);
        path.lineTo(val_y1b, getContext().getSize().getY());
        path.lineTo(0, getContext().getSize().getY());
        path.close();
        // Bounds cover only the horizontal bar.
        path.setBounds(new BoundsRect(0, val_y4b, val_y1b, getContext().getSize().getY()));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
        value.setAdjust("adj1", 25000d);
        value.setAdjust("adj2", 25000d);
        value.setAdjust("adj3", 25000d);
    }
}

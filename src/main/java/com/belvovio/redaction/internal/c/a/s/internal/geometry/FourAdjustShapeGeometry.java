/*
 * Outlines a box on the left of the frame joined by a horizontal bar, centred on half the height,
 * to an arrow head whose tip touches the middle of the right edge. The four adjust values are
 * clamped in sequence, each cap taken from the frame or an earlier clamped value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

/**
 * Shape geometry with four adjust values.
 * 
 */
public class FourAdjustShapeGeometry extends PresetGeometry {
    public FourAdjustShapeGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // The order matters: adj1's cap is twice the clamped adj2, so dy1 never exceeds dy2, and
        // adj2's cap keeps dy2 at most half the height.
        double maxAdjust2 = mulDiv(50000, getContext().getSize().getY(), MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()));
        double adj2val = clamp(0, getAdjustValues().getValue("adj2"), maxAdjust2);
        double maxAdjust1 = mulDiv(adj2val, 2, 1);
        double adj1val = clamp(0, getAdjustValues().getValue("adj1"), maxAdjust1);
        // adj3's cap keeps dx1 within the width, and adj4's cap keeps the box width dx2 at most
        // x2r, where the head begins.
        double maxAdjust3 = mulDiv(100000, getContext().getSize().getX(), MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()));
        double adj3val = clamp(0, getAdjustValues().getValue("adj3"), maxAdjust3);
        double maxAdjust4 = addThenSubtract(100000, 0, mulDiv(adj3val, MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), getContext().getSize().getX()));
        double adj4val = clamp(0, getAdjustValues().getValue("adj4"), maxAdjust4);

        // With W = 2000, H = 1000 and a toEMU value of 1000, the defaults give dy2 = 250, dy1 =
        // 125, dx1 = 250, x2r = 1750 and dx2 = 1299.54.
        double val_aw = MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX());
        double val_dy2 = mulDiv(val_aw, adj2val, 100000d);
        double val_dy1 = mulDiv(val_aw, adj1val, 200000d);
        double val_y2t = addThenSubtract(getContext().getSize().getY() / 2d, 0, val_dy2);
        double val_y1t = addThenSubtract(getContext().getSize().getY() / 2d, 0, val_dy1);
        double val_y1b = addThenSubtract(getContext().getSize().getY() / 2d, val_dy1, 0);
        double val_y2b = addThenSubtract(getContext().getSize().getY() / 2d, val_dy2, 0);
        double val_dx1 = mulDiv(val_aw, adj3val, 100000d);
        double val_x2r = addThenSubtract(getContext().getSize().getX(), 0, val_dx1);
        double val_dx2 = mulDiv(getContext().getSize().getX(), adj4val, 100000d);
        double val_xr = mulDiv(val_dx2, 1d, 2d);

        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        // The outline runs across the box top, down to the bar, out to the head, to the tip at (W,
        // H/2), and back the same way below.
        pathList.moveTo(0, 0);
        pathList.lineTo(val_dx2, 0);
        pathList.lineTo(val_dx2, val_y1t);
        pathList.lineTo(val_x2r, val_y1t);
        pathList.lineTo(val_x2r, val_y2t);
        pathList.lineTo(getContext().getSize().getX(), getContext().getSize().getY() / 2d);
        pathList.lineTo(val_x2r, val_y2b);
        pathList.lineTo(val_x2r, val_y1b);
        pathList.lineTo(val_dx2, val_y1b);
        pathList.lineTo(val_dx2, getContext().getSize().getY());
        pathList.lineTo(0, getContext().getSize().getY());
        pathList.close();
        // Bounds cover only the box.
        pathList.setBounds(new BoundsRect(0, 0, val_dx2, getContext().getSize().getY()));
        return pathList;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
        value.setAdjust("adj1", 25000d);
        value.setAdjust("adj2", 25000d);
        value.setAdjust("adj3", 25000d);
        value.setAdjust("adj4", 64977d);
    }
}

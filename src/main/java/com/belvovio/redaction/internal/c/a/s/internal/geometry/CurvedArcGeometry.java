/*
 * Outlines the frame as a rectangle with rounded corners. The two top corners share a radius from
 * adj1 and the two bottom corners share one from adj2, both scaled by the toEMU value of the
 * frame's height and width, and the bounds are inset from those corners.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

/**
 * Shape geometry with two adjust values.
 * 
 */
public class CurvedArcGeometry extends PresetGeometry {
    public CurvedArcGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // Both values are held to 0..50000, so each radius is at most half the toEMU value.
        double tr = clamp(0.0, getAdjustValues().getValue("adj1"), 50000d);
        double d = clamp(0.0, getAdjustValues().getValue("adj2"), 50000d);

        double val_md = MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX());
        // With a toEMU value of 1000, the default adj1 gives a top radius of 166.67 and the
        // default adj2 of 0 gives square bottom corners.
        double val_x9b = mulDiv(val_md, tr, 100000d);
        double val_x9r = addThenSubtract(getContext().getSize().getX(), 0, val_x9b);
        double val_ld16 = mulDiv(val_md, d, 100000d);
        double val_x9dd = addThenSubtract(getContext().getSize().getX(), 0, val_ld16);
        double val_y9dd = addThenSubtract(getContext().getSize().getY(), 0, val_ld16);
        double val_x8b = addThenSubtract(val_x9b, 0, val_ld16);
        double val_dtr = mulDiv(val_x9b, 29289d, 100000d);
        double val_ld8 = mulDiv(val_ld16, 29289d, 100000d);
        // A positive x8b means the top radius is the larger one, so the side insets follow
        // whichever radius is larger; each inset is 29289/100000 of its radius, so 166.67 gives
        // 48.81.
        double val_x8b2 = selectIfPositive(val_x8b, val_dtr, val_ld8);
        double val_x8r = addThenSubtract(getContext().getSize().getX(), 0, val_x8b2);
        double val_y8d = addThenSubtract(getContext().getSize().getY(), 0, val_ld8);
        GeometryPath pathList = new GeometryPath(getContext());
        pathList.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        // The path starts after the top-left corner and goes right, down, left and up, with each
        // arcTo turning one corner between two straight runs.
        pathList.moveTo(val_x9b, 0);
        pathList.lineTo(val_x9r, 0);
        pathList.arcTo(val_x9b, val_x9b, 16200000, 5400000);
        pathList.lineTo(getContext().getSize().getX(), val_y9dd);
        pathList.arcTo(val_ld16, val_ld16, 0, 5400000);
        pathList.lineTo(val_ld16, getContext().getSize().getY());
        pathList.arcTo(val_ld16, val_ld16, 5400000, 5400000);
        pathList.lineTo(0, val_x9b);
        pathList.arcTo(val_x9b, val_x9b, 10800000, 5400000);
        pathList.close();
        pathList.setBounds(new BoundsRect(val_x8b2, val_dtr, val_x8r, val_y8d));
        return pathList;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
        value.setAdjust("adj1", 16667d);
        value.setAdjust("adj2", 0d);
    }
}

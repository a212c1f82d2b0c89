/*
 * Outlines a downward arrow: a shaft centred on the width runs from the top edge to y1, then a
 * head spans the full width with its tip at the middle of the bottom edge. adj1 sets the shaft
 * width as a fraction of the width, and adj2 sets the head height as a fraction of the toEMU value
 * of height and width.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

/**
 * Shape geometry with two adjust values.
 * 
 */
public class TwoAdjustFrameGeometry2 extends PresetGeometry {
    public TwoAdjustFrameGeometry2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        double maxAdjust2 = mulDiv(100000d, getContext().getSize().getY(), MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()));
        double adj1 = clamp(0d, getAdjustValues().getValue("adj1"), 100000d);
        // adj2's cap keeps dy1 at most the height, so y1 never drops below 0.
        double adj2 = clamp(0d, getAdjustValues().getValue("adj2"), maxAdjust2);

        double dy1 = mulDiv(MathUtils.toEMU(getContext().getSize().getY(), getContext().getSize().getX()), adj2, 100000d);
        double y1 = addThenSubtract(getContext().getSize().getY(), 0, dy1);
        double dx1 = mulDiv(getContext().getSize().getX(), adj1, 200000d);
        double x1 = addThenSubtract(getContext().getSize().getX() / 2d, 0, dx1);
        double x2 = addThenSubtract(getContext().getSize().getX() / 2d, dx1, 0);
        // y2 is where the head's left edge crosses x = x1; with W = H = 1000, a toEMU value of
        // 1000 and the defaults, x1 = 250, x2 = 750, y1 = 500 and y2 = 750.
        double y2 = addThenSubtract(y1, mulDiv(x1, dy1, getContext().getSize().getX() / 2d), 0);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);
        path.moveTo(0, y1);
        path.lineTo(x1, y1);
        path.lineTo(x1, 0);
        path.lineTo(x2, 0);
        path.lineTo(x2, y1);
        path.lineTo(getContext().getSize().getX(), y1);
        path.lineTo(getContext().getSize().getX() / 2.0, getContext().getSize().getY());
        path.close();
        path.setBounds(new BoundsRect(x1, 0, x2, y2));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter value) {
        value.setAdjust("adj1", 50000d);
        value.setAdjust("adj2", 50000d);
    }
}

/*
 * Draws an octagon-like outline by cutting each corner of the frame at 45 degrees, with the cut
 * size set by one adjust value. The text bounds are inset by half that cut on every side.
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.ms.System.MathHelper;

public class CutCornerShape extends PresetGeometry {
    public CutCornerShape(ShapeFrame frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // "adj" is limited to 0..50000, at most half the shorter side, so two cuts on the same
        // side never cross. With 200x100 and the default 29289, dy1 = 100 * 29289 / 100000 =
        // 29.289, x2 = 170.711 and y2 = 70.711.
        double adjVal = clamp(0.0, getAdjustValues().getValue("adj"), 50000.0);
        double dy1 = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjVal, 100000.0);
        double x2 = addThenSubtract(getContext().getSize().getWidth(), 0.0, dy1);
        double y2 = addThenSubtract(getContext().getSize().getHeight(), 0.0, dy1);
        // The bounds sit halfway into each cut, so with dy1 = 29.289 they start 14.6445 from every
        // edge.
        double x3 = mulDiv(dy1, 1.0, 2.0);
        double x4 = addThenSubtract(getContext().getSize().getWidth(), 0.0, x3);
        double y3 = addThenSubtract(getContext().getSize().getHeight(), 0.0, x3);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // Walks clockwise from the lower end of the top-left cut, and close() adds the final
        // stretch of the left edge back to the start.
        path.moveTo(0.0, dy1);
        path.lineTo(dy1, 0.0);
        path.lineTo(x2, 0.0);
        path.lineTo(getContext().getSize().getWidth(), dy1);
        path.lineTo(getContext().getSize().getWidth(), y2);
        path.lineTo(x2, getContext().getSize().getHeight());
        path.lineTo(dy1, getContext().getSize().getHeight());
        path.lineTo(0.0, y2);
        path.close();
        path.setBounds(new BoundsRect(x3, x3, x4, y3));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
        writer.setAdjust("adj", 29289.0);
    }
}

/*
 * Builds one closed ten-vertex polygon that is symmetric about the frame centre: one vertex at
 * each side midpoint and four each along the top and the bottom. Horizontal offsets come from the
 * half-width, and vertical offsets come from the half-height scaled by the vf adjust value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * @internal
 */
public class QuadrantShape extends PresetGeometry {
    public QuadrantShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // radiusY is the half-height times vf over 100000; the default 105146 makes it slightly
        // larger than the half-height.
        double radiusY = mulDiv(getContext().getSize().getHeight() / 2.0, getAdjustValues().getAdjust("vf"), 100000.0);
        double dx1 = scaledSin(getContext().getSize().getWidth() / 2.0, 2160000.0);
        double dx2 = scaledSin(getContext().getSize().getWidth() / 2.0, 4320000.0);
        double x1 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, dx1);
        double x2 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, dx2);
        double x3 = addThenSubtract(getContext().getSize().getWidth() / 2.0, dx2, 0.0);
        double x4 = addThenSubtract(getContext().getSize().getWidth() / 2.0, dx1, 0.0);
        // The two angle constants are swapped relative to dx1 and dx2, so rows y1 and y4 pair with
        // columns x2 and x3, and rows y2 and y3 pair with x1 and x4.
        double dy1 = scaledCos(radiusY, 4320000.0);
        double dy2 = scaledCos(radiusY, 2160000.0);
        double y1 = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, dy1);
        double y2 = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0.0, dy2);
        double y3 = addThenSubtract(getContext().getSize().getHeight() / 2.0, dy2, 0.0);
        double y4 = addThenSubtract(getContext().getSize().getHeight() / 2.0, dy1, 0.0);
        GeometryPath path1 = new GeometryPath(getContext());
        path1.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // Vertices run clockwise from the left midpoint over the top row to the right midpoint and
        // back along the bottom.
        path1.moveTo(0.0, getContext().getSize().getHeight() / 2.0);
        path1.lineTo(x1, y2);
        path1.lineTo(x2, y1);
        path1.lineTo(x3, y1);
        path1.lineTo(x4, y2);
        path1.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
        path1.lineTo(x4, y3);
        path1.lineTo(x3, y4);
        path1.lineTo(x2, y4);
        path1.lineTo(x1, y3);
        path1.close();
        // The bounds are the rectangle whose corners are the vertices (x1,y2) and (x4,y3), not the
        // polygon's full extent.
        path1.setBounds(new BoundsRect(x1, y2, x4, y3));
        return path1;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjNames) {
        adjNames.setAdjust("vf", 105146.0);
    }
}

/*
 * Draws a diamond on a fixed 2 by 2 grid as three subpaths using only straight lines: a closed
 * diamond, an open line across its middle, and a second closed copy of the diamond. The first
 * subpath passes 0 and false, false to beginPath, while the other two pass 5 and true.
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

public class QuadArcShape extends PresetGeometry {
    public QuadArcShape(ShapeFrame frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // The text bounds are the central half of the frame, from a quarter to three quarters of
        // the width and height, so a 400x200 frame gives (100, 50) to (300, 150).
        double x = mulDiv(getContext().getSize().getWidth(), 3.0, 4.0);
        double y = mulDiv(getContext().getSize().getHeight(), 3.0, 4.0);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(2.0, 2.0, 0, false, false);
        path.moveTo(0.0, 1.0);
        path.lineTo(1.0, 0.0);
        path.lineTo(2.0, 1.0);
        path.lineTo(1.0, 2.0);
        path.close();
        path.beginPath(2.0, 2.0, 5, false, true);
        path.moveTo(0.0, 1.0);
        path.lineTo(2.0, 1.0);
        path.beginPath(2.0, 2.0, 5, false, true);
        path.moveTo(0.0, 1.0);
        path.lineTo(1.0, 0.0);
        path.lineTo(2.0, 1.0);
        path.lineTo(1.0, 2.0);
        path.close();
        path.setBounds(new BoundsRect(getContext().getSize().getWidth() / 4.0, getContext().getSize().getHeight() / 4.0, x, y));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
    }
}

/*
 * Draws a five-sided outline on a 10 x 10 grid: a full-width top, sides down to 8, and a point at
 * the bottom centre.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * PentagonShape presetShape.
 */
public class PentagonShape extends PresetGeometry {
    public PentagonShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter awriter) {
    }

    @Override
    public GeometryPath buildPaths() {
        // Bounds cover the full width and the top four-fifths of the height, matching the 8-of-10
        // level where the sides turn; a 50-high frame gives 40.
        double SeventhValue = MulDiv(getContext().getSize().getHeight(), 4, 5);
        GeometryPath pathList = new GeometryPath(getContext());
        {
            GeometryPath path0 = pathList;
            path0.BeginPath(10, 10, (int) 0, false, true);
            path0.MoveTo(0, 0);
            path0.LineTo(10, 0);
            path0.LineTo(10, 8);
            path0.LineTo(5, 10);
            path0.LineTo(0, 8);
            path0.Close();
        }
        pathList.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), SeventhValue));
        return pathList;
    }
}

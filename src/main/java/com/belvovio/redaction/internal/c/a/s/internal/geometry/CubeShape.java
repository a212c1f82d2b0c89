/*
 * Builds, on the frame centre and sized from the shorter side, a frame-filling rectangle holding a
 * right-pointing triangle with a thin bar to its right. Every pathN variable aliases pathList, so
 * each BeginPath call opens another path on that one object with its own int and flags. The first
 * path carries rectangle, triangle and bar; the second repeats triangle and bar; the third repeats
 * them with the triangle's base corners in reverse order; the fourth repeats only the rectangle.
 * Bounds are the whole frame and no adjust values are set.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;

/**
 * CubeShape presetShape.
 */
public class CubeShape extends PresetGeometry {
    public CubeShape(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter awriter) {
    }

    @Override
    public GeometryPath buildPaths() {
        // With m = min(w, h), adj1 = 3m/8 is the half-height of triangle and bar about the centre.
        // For a 200 x 100 frame m = 100, giving startTop 12.5, startLeft 87.5, topTop 62.5 and
        // topLeft 137.5.
        double adj1 = MulDiv(MathFunctions.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3d, 8d);
        double startTop = AddThenSubtract(getContext().getSize().getHeight() / 2, 0d, adj1);
        double startLeft = AddThenSubtract(getContext().getSize().getHeight() / 2, adj1, 0d);
        double topTop = AddThenSubtract(getContext().getSize().getWidth() / 2, 0d, adj1);
        double topLeft = AddThenSubtract(getContext().getSize().getWidth() / 2, adj1, 0d);
        double secondAdj = MulDiv(MathFunctions.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3d, 4d);
        double thirdAdj = MulDiv(secondAdj, 3d, 4d);
        double fourthAdj = MulDiv(secondAdj, 7d, 8d);
        // rightTop = topTop + 9m/16 is the triangle's apex x and rightLeft = topTop + 21m/32 the
        // bar's left edge; with m = 100 these are 118.75 and 128.125, so the bar spans x 128.125
        // to 137.5.
        double rightTop = AddThenSubtract(topTop, thirdAdj, 0d);
        double rightLeft = AddThenSubtract(topTop, fourthAdj, 0d);
        GeometryPath pathList = new GeometryPath(getContext());
        {
            GeometryPath path0 = pathList;
            path0.BeginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), (int) 0, false, false);
            path0.MoveTo(0d, 0d);
            path0.LineTo(getContext().getSize().getWidth(), 0d);
            path0.LineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
            path0.LineTo(0d, getContext().getSize().getHeight());
            path0.Close();
            path0.MoveTo(rightTop, getContext().getSize().getHeight() / 2);
            path0.LineTo(topTop, startTop);
            path0.LineTo(topTop, startLeft);
            path0.Close();
            path0.MoveTo(rightLeft, startTop);
            path0.LineTo(topLeft, startTop);
            path0.LineTo(topLeft, startLeft);
            path0.LineTo(rightLeft, startLeft);
            path0.Close();
        }
        {
            GeometryPath path1 = pathList;
            path1.BeginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
            path1.MoveTo(rightTop, getContext().getSize().getHeight() / 2);
            path1.LineTo(topTop, startTop);
            path1.LineTo(topTop, startLeft);
            path1.Close();
            path1.MoveTo(rightLeft, startTop);
            path1.LineTo(topLeft, startTop);
            path1.LineTo(topLeft, startLeft);
            path1.LineTo(rightLeft, startLeft);
            path1.Close();
        }
        {
            GeometryPath path2 = pathList;
            // Same triangle as in the first two paths, but traced startLeft before startTop, which
            // reverses its winding.
            path2.BeginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
            path2.MoveTo(rightTop, getContext().getSize().getHeight() / 2);
            path2.LineTo(topTop, startLeft);
            path2.LineTo(topTop, startTop);
            path2.Close();
            path2.MoveTo(rightLeft, startTop);
            path2.LineTo(topLeft, startTop);
            path2.LineTo(topLeft, startLeft);
            path2.LineTo(rightLeft, startLeft);
            path2.Close();
        }
        {
            GeometryPath path3 = pathList;
            path3.BeginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
            path3.MoveTo(0d, 0d);
            path3.LineTo(getContext().getSize().getWidth(), 0d);
            path3.LineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
            path3.LineTo(0d, getContext().getSize().getHeight());
            path3.Close();
        }
        pathList.setBounds(new BoundsRect(0d, 0d, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return pathList;
    }
}

/*
 * Builds four paths over one frame, with every position scaled from the shorter of width and
 * height so the figure keeps its proportions when the frame is stretched. The figure is a narrow
 * rectangle joined to a quadrilateral that widens to the right. The first path holds the frame
 * rectangle followed by the figure, and the second holds the figure alone. The third traces the
 * figure in reverse plus three short strokes to its right, and the fourth outlines the frame
 * again.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;

public class FrameShape2 extends PresetGeometry {

    public FrameShape2(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // dy1 is three eighths of the shorter side. Despite their letters, x3 and x4 are vertical
        // positions from half the height, and y2 and y3 are horizontal ones from half the width.
        // In a 160 by 160 frame these are 20, 140, 20 and 140.
        double dy1 = mulDiv(MathFunctions.min(getContext()
                .getSize()
                .getY(), getContext()
                .getSize()
                .getX()), 3.0, 8.0);
        double x3 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), 0.0, dy1);
        double x4 = addThenSubtract((getContext()
                .getSize()
                .getY() / 2), dy1, 0.0);
        double y2 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), 0.0, dy1);
        double y3 = addThenSubtract((getContext()
                .getSize()
                .getX() / 2), dy1, 0.0);
        // adj is twice dy1, three quarters of the shorter side. In the 160 example it is 120, so
        // x1, x2, x5, x6, x7 and x8 are 15, 37.5, 75, 82.5, 90 and 105.
        double adj = mulDiv(MathFunctions.min(getContext()
                .getSize()
                .getY(), getContext()
                .getSize()
                .getX()), 3, 4);
        double x1 = mulDiv(adj, 1, 8);
        double x2 = mulDiv(adj, 5, 16);
        double x5 = mulDiv(adj, 5, 8);
        double x6 = mulDiv(adj, 11, 16);
        double x7 = mulDiv(adj, 3, 4);
        double x8 = mulDiv(adj, 7, 8);
        // Vertical points are offset from x3 and horizontal ones from y2: in the example y1 = 35,
        // y4 = 57.5, y5 = 102.5, y6 = 125, x9 = 57.5, x10 = 95 and x11 = 110.
        double y1 = addThenSubtract(x3, x1, 0.0);
        double y4 = addThenSubtract(x3, x2, 0.0);
        double y5 = addThenSubtract(x3, x6, 0.0);
        double y6 = addThenSubtract(x3, x8, 0.0);
        double x9 = addThenSubtract(y2, x2, 0.0);
        double x10 = addThenSubtract(y2, x5, 0.0);
        double x11 = addThenSubtract(y2, x7, 0.0);
        GeometryPath image = new GeometryPath(getContext());
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, false);
        image.moveTo(0.0, 0.0);
        image.lineTo(getContext().getSize().getX(), 0.0);
        image.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        image.lineTo(0.0, getContext().getSize().getY());
        image.close();
        // The figure's vertices in the example are (20,57.5), (20,102.5), (57.5,102.5), (95,140),
        // (95,20) and (57.5,57.5).
        image.moveTo(y2, y4);
        image.lineTo(y2, y5);
        image.lineTo(x9, y5);
        image.lineTo(x10, x4);
        image.lineTo(x10, x3);
        image.lineTo(x9, y4);
        image.close();
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 1, false, false);
        image.moveTo(y2, y4);
        image.lineTo(y2, y5);
        image.lineTo(x9, y5);
        image.lineTo(x10, x4);
        image.lineTo(x10, x3);
        image.lineTo(x9, y4);
        image.close();
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        // The figure is traced here in the opposite order to the first two paths. Three open
        // strokes follow, in the example from x = 110 to x = 140, ending at heights 35, 80 and
        // 125.
        image.moveTo(y2, y4);
        image.lineTo(x9, y4);
        image.lineTo(x10, x3);
        image.lineTo(x10, x4);
        image.lineTo(x9, y5);
        image.lineTo(y2, y5);
        image.close();
        image.moveTo(x11, y4);
        image.lineTo(y3, y1);
        image.moveTo(x11, (getContext().getSize().getY() / 2));
        image.lineTo(y3, (getContext().getSize().getY() / 2));
        image.moveTo(x11, y5);
        image.lineTo(y3, y6);
        image.beginPath(getContext().getSize().getX(), getContext().getSize().getY(), 5, false, true);
        image.moveTo(0.0, 0.0);
        image.lineTo(getContext().getSize().getX(), 0.0);
        image.lineTo(getContext().getSize().getX(), getContext().getSize().getY());
        image.lineTo(0.0, getContext().getSize().getY());
        image.close();
        image.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getX(), getContext().getSize().getY()));
        return image;
    }

    /**
     * No adjust values are registered; every position above comes from the frame size alone.
     */
    @Override
    protected void initAdjustValues(PresetShapeBase.AdjustValueWriter adjValue) {

    }
}

/*
 * A preset geometry with no adjust values that builds five paths from one set of guide points. The
 * points lie in a square whose side is three quarters of the shorter dimension, centered in the
 * shape. Each path gathers several closed outlines or open strokes that reuse the same
 * coordinates, so pieces drawn in different paths meet exactly. A plain full-size rectangle opens
 * the first path and makes up the whole of the last one, and the bounds are the full size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtils;

public class Star12Preset extends PresetGeometry {
    public Star12Preset(ShapeFrame2 context) {
        super(context);
    }

    @Override
    public GeometryPath buildPaths() {
        // r_itu is three eighths of the shorter side, which is half the square's side; y1, y3, x1
        // and x5 are the square's edges. For 160 by 160: r_itu = 60, with edges at 20 and 140 on
        // both axes.
        final double r_itu = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3, 8);
        final double gd_y1 = addThenSubtract(getContext().getSize().getHeight() / 2.0, 0, r_itu);
        final double gd_y3 = addThenSubtract(getContext().getSize().getHeight() / 2.0, r_itu, 0);
        final double gd_x1 = addThenSubtract(getContext().getSize().getWidth() / 2.0, 0, r_itu);
        final double gd_x5 = addThenSubtract(getContext().getSize().getWidth() / 2.0, r_itu, 0);
        // iwd2_itu is twice r_itu, the side of the square, and the dx values are sixteenths of it.
        // For 160 by 160 it is 120, giving dx1 = 7.5, dx2 = 15, dx3 = 22.5, dx4 = 37.5, dx5 =
        // 52.5, dx6 = 67.5, dx7 = 82.5, dx8 = 90, dx9 = 97.5 and dx10 = 105.
        final double iwd2_itu = mulDiv(MathUtils.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3, 4);
        final double gd_dx1 = mulDiv(iwd2_itu, 1, 16);
        final double gd_dx2 = mulDiv(iwd2_itu, 1, 8);
        final double gd_dx3 = mulDiv(iwd2_itu, 3, 16);
        final double gd_dx4 = mulDiv(iwd2_itu, 5, 16);
        final double gd_dx5 = mulDiv(iwd2_itu, 7, 16);
        final double gd_dx6 = mulDiv(iwd2_itu, 9, 16);
        final double gd_dx7 = mulDiv(iwd2_itu, 11, 16);
        final double gd_dx8 = mulDiv(iwd2_itu, 3, 4);
        final double gd_dx9 = mulDiv(iwd2_itu, 13, 16);
        final double gd_dx10 = mulDiv(iwd2_itu, 7, 8);
        // The y guides are offsets from the square's edge y1: for 160 by 160, y2 = 27.5, y4 =
        // 42.5, y5 = 57.5 and y6 = 110.
        final double gd_y2 = addThenSubtract(gd_y1, gd_dx1, 0);
        final double gd_y4 = addThenSubtract(gd_y1, gd_dx3, 0);
        final double gd_y5 = addThenSubtract(gd_y1, gd_dx4, 0);
        final double gd_y6 = addThenSubtract(gd_y1, gd_dx8, 0);
        // The x guides are offsets from x1: for 160 by 160, x2 = 35, x3 = 72.5, x4 = 87.5, x6 =
        // 102.5, x7 = 117.5 and x8 = 125. Only the shorter side sets the scale, so a 320 by 160
        // shape shifts every x guide by 80 and the figure stays square and centered.
        final double gd_x2 = addThenSubtract(gd_x1, gd_dx2, 0);
        final double gd_x3 = addThenSubtract(gd_x1, gd_dx5, 0);
        final double gd_x4 = addThenSubtract(gd_x1, gd_dx6, 0);
        final double gd_x6 = addThenSubtract(gd_x1, gd_dx7, 0);
        final double gd_x7 = addThenSubtract(gd_x1, gd_dx9, 0);
        final double gd_x8 = addThenSubtract(gd_x1, gd_dx10, 0);
        GeometryPath shapePath = new GeometryPath(getContext());
        // The first path, with third argument 0, holds the full-size rectangle and then, without a
        // new beginPath, an eleven-point outline that starts at the apex (width / 2, y1).
        shapePath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(0.0, 0.0);
        shapePath.lineTo(getContext().getSize().getWidth(), 0.0);
        shapePath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        shapePath.lineTo(0.0, getContext().getSize().getHeight());
        shapePath.close();
        shapePath.moveTo(getContext().getSize().getWidth() / 2.0, gd_y1);
        shapePath.lineTo(gd_x1, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x2, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x2, gd_y3);
        shapePath.lineTo(gd_x8, gd_y3);
        shapePath.lineTo(gd_x8, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x5, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x7, gd_y5);
        shapePath.lineTo(gd_x7, gd_y2);
        shapePath.lineTo(gd_x6, gd_y2);
        shapePath.lineTo(gd_x6, gd_y4);
        shapePath.close();
        // The second path, with third argument 2, starts with the quadrilateral made of the
        // outline's last four points.
        shapePath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        shapePath.moveTo(gd_x7, gd_y5);
        shapePath.lineTo(gd_x7, gd_y2);
        shapePath.lineTo(gd_x6, gd_y2);
        shapePath.lineTo(gd_x6, gd_y4);
        shapePath.close();
        // This eight-point shape runs along the middle line and dips to y6 between x3 and x4.
        shapePath.moveTo(gd_x2, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x2, gd_y3);
        shapePath.lineTo(gd_x3, gd_y3);
        shapePath.lineTo(gd_x3, gd_y6);
        shapePath.lineTo(gd_x4, gd_y6);
        shapePath.lineTo(gd_x4, gd_y3);
        shapePath.lineTo(gd_x8, gd_y3);
        shapePath.lineTo(gd_x8, getContext().getSize().getHeight() / 2.0);
        shapePath.close();
        // The third path, with third argument 1, holds the triangle from the apex to (x1, height /
        // 2) and (x5, height / 2). It also holds the x3 to x4, y6 to y3 rectangle that fills the
        // dip in the second path.
        shapePath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        shapePath.moveTo(getContext().getSize().getWidth() / 2.0, gd_y1);
        shapePath.lineTo(gd_x1, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x5, getContext().getSize().getHeight() / 2.0);
        shapePath.close();
        shapePath.moveTo(gd_x3, gd_y6);
        shapePath.lineTo(gd_x4, gd_y6);
        shapePath.lineTo(gd_x4, gd_y3);
        shapePath.lineTo(gd_x3, gd_y3);
        shapePath.close();
        // The fourth path, with third argument 5 and last flag true, traces the same eleven-point
        // outline in reverse order from the apex.
        shapePath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(getContext().getSize().getWidth() / 2.0, gd_y1);
        shapePath.lineTo(gd_x6, gd_y4);
        shapePath.lineTo(gd_x6, gd_y2);
        shapePath.lineTo(gd_x7, gd_y2);
        shapePath.lineTo(gd_x7, gd_y5);
        shapePath.lineTo(gd_x5, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x8, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x8, gd_y3);
        shapePath.lineTo(gd_x2, gd_y3);
        shapePath.lineTo(gd_x2, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x1, getContext().getSize().getHeight() / 2.0);
        shapePath.close();
        // These open strokes each begin with moveTo and are never closed: a diagonal from (x6, y4)
        // to (x7, y5), a horizontal line along the middle from x8 to x2, and three sides of the x3
        // to x4 rectangle.
        shapePath.moveTo(gd_x6, gd_y4);
        shapePath.lineTo(gd_x7, gd_y5);
        shapePath.moveTo(gd_x8, getContext().getSize().getHeight() / 2.0);
        shapePath.lineTo(gd_x2, getContext().getSize().getHeight() / 2.0);
        shapePath.moveTo(gd_x3, gd_y3);
        shapePath.lineTo(gd_x3, gd_y6);
        shapePath.lineTo(gd_x4, gd_y6);
        shapePath.lineTo(gd_x4, gd_y3);
        // The fifth path repeats the full-size rectangle, using the same beginPath arguments as
        // the fourth path.
        shapePath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(0.0, 0.0);
        shapePath.lineTo(getContext().getSize().getWidth(), 0.0);
        shapePath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        shapePath.lineTo(0.0, getContext().getSize().getHeight());
        shapePath.close();
        shapePath.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize()
            .getHeight()));
        return shapePath;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustValues.AdjustValueWriter writer) {
    }
}

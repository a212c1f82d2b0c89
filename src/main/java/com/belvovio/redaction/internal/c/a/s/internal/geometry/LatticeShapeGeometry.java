/*
 * Builds five paths over the frame that reuse one set of coordinates. The first holds a rectangle
 * with a large circle, the second that circle with a small circle and a ten-corner stepped
 * polygon, and the third the small circle with the polygon traced the opposite way; the last two
 * are outlines. Every circle and hole size scales from maxDiam, the smaller frame side, while the
 * rectangle follows w and h directly. Each arc gets equal horizontal and vertical radii.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.Math;

public class LatticeShapeGeometry extends PresetGeometry {
    public LatticeShapeGeometry(ShapeFrame2 context) {
        super(context);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter reader) {
    }

    @Override
    public GeometryPath buildPaths() {
        double w = getContext().getSize().getWidth();
        double h = getContext().getSize().getHeight();

        // With a 400 by 200 frame, maxDiam is 200, so making the frame wider does not enlarge the
        // circles; only the centering terms w / 2.0 and h / 2.0 change.
        double maxDiam = Math.min(h, w);
        double maxSize = 3;
        double radius = mulDiv(maxDiam, maxSize, 8);
        double top = addThenSubtract(h / 2.0, 0, radius);
        double left = addThenSubtract(w / 2.0, 0, radius);

        // Hole offsets are fixed fractions of holeMaxSize added to top or left. holeRealSize is
        // used on both axes, so x1 and y1 shift together, while the other x and y steps use
        // different fractions.
        double holeMaxSize = mulDiv(maxDiam, maxSize, 4);
        double holeCSize = mulDiv(holeMaxSize, 1, 32);
        double holeRealSize = mulDiv(holeMaxSize, 5, 16);
        double holeBSize = mulDiv(holeMaxSize, 3, 8);

        double bSplit = mulDiv(holeMaxSize, 13, 32);
        double a2Split = mulDiv(holeMaxSize, 19, 32);
        double a3Split = mulDiv(holeMaxSize, 11, 16);
        double c2Split = mulDiv(holeMaxSize, 13, 16);
        double d2Split = mulDiv(holeMaxSize, 7, 8);

        double innerTop = addThenSubtract(top, holeCSize, 0);
        double y1 = addThenSubtract(top, holeRealSize, 0);
        double y2 = addThenSubtract(top, holeBSize, 0);
        double y3 = addThenSubtract(top, c2Split, 0);
        double y4 = addThenSubtract(top, d2Split, 0);
        double x1 = addThenSubtract(left, holeRealSize, 0);
        double x2 = addThenSubtract(left, bSplit, 0);
        double x3 = addThenSubtract(left, a2Split, 0);
        double x4 = addThenSubtract(left, a3Split, 0);

        double innerRadius = mulDiv(holeMaxSize, 3, 32);

        GeometryPath gd = new GeometryPath(getContext());
        gd.beginPath(w, h, 0, false, false);
        gd.moveTo(0, 0);
        gd.lineTo(w, 0);
        gd.lineTo(w, h);
        gd.lineTo(0, h);
        gd.close();

        gd.moveTo(w / 2.0, top);
        gd.arcTo(radius, radius, 16200000, 21600000);
        gd.close();

        gd.beginPath(w, h, 1, false, false);
        gd.moveTo(w / 2.0, top);
        gd.arcTo(radius, radius, 16200000, 21600000);
        gd.close();

        // The small circle is not closed before the polygon's moveTo, unlike the large circle
        // above it.
        gd.moveTo(w / 2.0, innerTop);
        gd.arcTo(innerRadius, innerRadius, 16200000, 21600000);

        // This polygon visits its corners in one order; the next path starts at the same (x1, y1)
        // and visits them in reverse.
        gd.moveTo(x1, y1);
        gd.lineTo(x1, y2);
        gd.lineTo(x2, y2);
        gd.lineTo(x2, y3);
        gd.lineTo(x1, y3);
        gd.lineTo(x1, y4);
        gd.lineTo(x4, y4);
        gd.lineTo(x4, y3);
        gd.lineTo(x3, y3);
        gd.lineTo(x3, y1);
        gd.close();

        gd.beginPath(w, h, 3, false, false);
        gd.moveTo(w / 2.0, innerTop);
        gd.arcTo(innerRadius, innerRadius, 16200000, 21600000);
        gd.moveTo(x1, y1);
        gd.lineTo(x3, y1);
        gd.lineTo(x3, y3);
        gd.lineTo(x4, y3);
        gd.lineTo(x4, y4);
        gd.lineTo(x1, y4);
        gd.lineTo(x1, y3);
        gd.lineTo(x2, y3);
        gd.lineTo(x2, y2);
        gd.lineTo(x1, y2);
        gd.close();

        // The first outline repeats the large circle, the small circle and the reversed polygon;
        // the second outline traces the full rectangle.
        gd.beginPath(w, h, 5, false, true);
        gd.moveTo(w / 2.0, top);
        gd.arcTo(radius, radius, 16200000, 21600000);
        gd.close();

        gd.moveTo(w / 2.0, innerTop);
        gd.arcTo(innerRadius, innerRadius, 16200000, 21600000);

        gd.moveTo(x1, y1);
        gd.lineTo(x3, y1);
        gd.lineTo(x3, y3);
        gd.lineTo(x4, y3);
        gd.lineTo(x4, y4);
        gd.lineTo(x1, y4);
        gd.lineTo(x1, y3);
        gd.lineTo(x2, y3);
        gd.lineTo(x2, y2);
        gd.lineTo(x1, y2);
        gd.close();

        gd.beginPath(w, h, 5, false, true);
        gd.moveTo(0, 0);
        gd.lineTo(w, 0);
        gd.lineTo(w, h);
        gd.lineTo(0, h);
        gd.close();

        gd.setBounds(new BoundsRect(0, 0, w, h));
        return gd;
    }
}

/*
 * Builds the outline of a seven-sided preset shape inside a bounding box. Seven outer vertices lie
 * on an ellipse sized to fit the box, and each pair of neighbouring vertices is joined through an
 * inner midpoint, giving fourteen line segments. How far those midpoints are pulled in comes from
 * the first guide value or a default.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.engine.core.render.graphics.shapes.ValueConverter;
import com.belvovio.redaction.internal.engine.core.render.graphics.shapes.geometry.BoundsF;
import com.belvovio.redaction.internal.engine.core.render.graphics.shapes.geometry.IntPoint;
import com.belvovio.redaction.internal.engine.core.render.graphics.shapes.geometry.paths.ShapePath;

class HeptagonPathBuilder extends PresetShapeBuilder {
    HeptagonPathBuilder(ShapeData source, float width, float height, HeptagonProperties options) throws Exception {
        super(source, width, height, options);
    }

    @Override
    ShapePath buildPath(BoundsF input) {
        float x = input.getX();
        float y = input.getY();
        float w = input.getWidth();
        float h = input.getHeight();
        float adj = 0;
        float ss = 0;
        // Both branches of each test pick the height: min(w, h) is h when w > h, and max(w, h) is
        // h otherwise, so ss is h times the guide value (or default) over scale.
        if (shape.getGuides() != null) {
            if (shape.getGuides().values.size() > 0) {
                if (w > h) {
                    ss = Math.min(w, h) * ValueConverter.toFloat(shape.getGuides().values.get(0)) / scale;
                } else {
                    ss = Math.max(w, h) * ValueConverter.toFloat(shape.getGuides().values.get(0)) / scale;
                }
            } else {
                if (w > h) {
                    ss = Math.min(w, h) * 35591 / scale;
                } else {
                    ss = Math.max(w, h) * 35591 / scale;
                }
            }
        } else {
            if (w > h) {
                ss = Math.min(w, h) * 35591 / scale;
            } else {
                ss = Math.max(w, h) * 35591 / scale;
            }
        }
        // 64.2857 degrees is 450/7 and 12.857 degrees is 90/7, the angles of a seven-sided figure
        float ellipseHeight = (float) (2 * h / (1 + Math.sin(Angles.toRadians(64.28571428571429))));
        // Widened so that circleRadius * cos(12.857°) equals w, just as ellipseHeight * (1 +
        // sin(64.29°)) / 2 equals h, fitting the outer vertices to the box.
        float circleRadius = (float) (w / Math.cos(Angles.toRadians(12.857142857142858)));
        // r1 works out to ellipseHeight - h + 2 * ss; with ss = h / 2 it equals ellipseHeight, so
        // r2 equals circleRadius and the midpoints sit on the outer ellipse, while smaller ss
        // pulls them inward.
        float r1 = ellipseHeight - 2 * (input.getHeight() / 2 - ss);
        float r2 = (r1 * circleRadius) / ellipseHeight;
        // Shifts left by half of circleRadius - w, centring the wider ellipse on the box.
        float circleX = (float) (x - circleRadius * (1 - Math.cos(Angles.toRadians(12.857142857142858))) / 2);
        ShapePath path = new ShapePath();
        IntPoint[] pt = new IntPoint[3];
        for (int i = 0; i < 7; i++) {
            pt[0] = new IntPoint(
                    (int) (circleX + circleRadius / 2 + Math.cos(Angles.toRadians(-90 / 7 + i * 360 / 7)) * circleRadius / 2),
                    (int) (y + ellipseHeight / 2 - Math.sin(Angles.toRadians(-90 / 7 + i * 360 / 7)) * ellipseHeight / 2));
            pt[2] = new IntPoint(
                    (int) (circleX + circleRadius / 2 + Math.cos(Angles.toRadians(-90 / 7 + (i + 1) * 360 / 7)) * circleRadius / 2),
                    (int) (y + ellipseHeight / 2 - Math.sin(Angles.toRadians(-90 / 7 + (i + 1) * 360 / 7)) * ellipseHeight / 2));
            // The inner point's angle lies halfway between those of vertices i and i + 1.
            pt[1] = new IntPoint((int) (circleX + circleRadius / 2 + Math.cos(Angles.toRadians(90 / 7 + i * 360 / 7)) * r2 / 2),
                    (int) (y + ellipseHeight / 2 - Math.sin(Angles.toRadians(90 / 7 + i * 360 / 7)) * r1 / 2));
            path.addLine(pt[0], pt[1]);
            path.addLine(pt[1], pt[2]);
        }
        return path;
    }
}

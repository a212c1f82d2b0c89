/*
 * Draws a right-pointing arrow whose shaft is preceded by two narrow bars, all inside the box
 * given by left, top and the shape's width and height. The first adjustment value sets the shaft
 * thickness and the second sets the head length, each as a fraction of adjustScale. A missing
 * value, a missing list or an empty list falls back to 50000. The bars and the arrow are filled
 * with one brush, then outlined with one pen, before finishDrawing runs.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.drawing2d.GraphicsPath;

class CalloutShapeRenderer extends ShapeRendererBase {
    CalloutShapeRenderer(ShapeData shape, float width, float height, RenderOptions style) throws Exception {
        super(shape, width, height, style);
    }

    @Override
    void drawContent() throws Exception {
        float x = left;
        float y = top;
        float w = shapeInfo.getWidth();
        float h = shapeInfo.getHeight();

        float stemDepth = 0;
        float hookDepth = 0;
        // dim is the shorter side; the head length and every horizontal bar offset scale with it,
        // so a tall narrow shape keeps its bars in proportion to its width.
        float dim = Math.min(w, h);

        com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.RectangleF bounds =
                new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.RectangleF(x, y, w, h);
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(bounds);
        com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.Brush brush =
                paintFactory.createBrush(shapeInfo.getFill(), path);
        com.belvovio.redaction.internal.chart.series.core.rendering.graphics.Pen pen =
                paintFactory.createPen(shapeInfo.getLine());

        if (shapeInfo.getAdjustments() != null) {
            if (shapeInfo.getAdjustments().items.size() > 0) {
                float v0 = com.belvovio.redaction.internal.chart.series.core.platform.system.Convert.toFloat(shapeInfo.getAdjustments().items.get(0));
                // stemDepth is half the shaft thickness: with h = 80 and v0 equal to half of
                // adjustScale, it is 40 * 0.5 = 20.
                stemDepth = h / 2f * (v0 / adjustScale);
                v0 = shapeInfo.getAdjustments().items.size() > 1
                        ? com.belvovio.redaction.internal.chart.series.core.platform.system.Convert.toFloat(shapeInfo.getAdjustments().items.get(1))
                        : 50000f;
                hookDepth = dim * v0 / adjustScale;
            } else {
                stemDepth = h / 2f * (50000f / adjustScale);
                hookDepth = dim * (50000f / adjustScale);
            }
        } else {
            stemDepth = h / 2f * (50000f / adjustScale);
            hookDepth = dim * (50000f / adjustScale);
        }

        // Trace with h = 80 and stemDepth = 20: topInset = 40 - 20 = 20 and midHeight = 80 - 40 =
        // 40, so the bars and shaft span the middle half of the height.
        float rightEdge = w - hookDepth;
        float topInset = h / 2f - stemDepth;
        float midHeight = h - 2f * topInset;
        // A zero shaft thickness would give zero-height bars, so the height is clamped to one
        // unit.
        if (midHeight <= 0) midHeight = 1f;
        float leadWidth = 0.03333f * dim;
        float trailWidth = 0.06065f * dim;

        com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.RectangleF[] bodyRects =
                new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.RectangleF[] {
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.RectangleF(x, y + topInset, leadWidth, midHeight),
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.RectangleF(x + 0.06444f * dim, y + topInset, trailWidth, midHeight)
                };

        com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF[] hookPoints =
                new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF[] {
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF(x + 0.15777f * dim, y + topInset),
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF(x + rightEdge, y + topInset),
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF(x + rightEdge, y),
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF(x + w, y + h / 2f),
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF(x + rightEdge, y + h),
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF(x + rightEdge, y + h - topInset),
                        new com.belvovio.redaction.internal.chart.series.core.platform.system.drawing.PointF(x + 0.15777f * dim, y + h - topInset)
                };

        // The polygon starts at the shaft's left end on the upper inset and runs out to the head.
        // It rises to the top edge, reaches the tip at mid-height, and returns along the lower
        // edges to the shaft's start.
        GraphicsPath linePath = new GraphicsPath();
        linePath.addPolygon(hookPoints);
        // Fill is painted before the outline so the pen strokes stay on top; each pass is skipped
        // when its fill or line is empty.
        if (!shapeInfo.getFill().isEmpty()) {
            graphics.fillRectangle(brush, bodyRects[0]);
            graphics.fillRectangle(brush, bodyRects[1]);
            graphics.fillPath(brush, linePath);
        }
        if (!shapeInfo.getLine().isEmpty()) {
            graphics.drawRectangles(pen, bodyRects);
            graphics.drawPath(pen, linePath);
        }

        super.finishDrawing();
    }
}

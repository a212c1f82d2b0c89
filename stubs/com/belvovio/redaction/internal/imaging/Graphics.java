/*
 * Draws through ImagePixels; drawRectangle insets by half the pen width, so a 4-wide pen on a
 * 100-wide rectangle strokes a 96-wide path.
 */
package com.belvovio.redaction.internal.imaging;

import java.awt.BasicStroke;
import java.awt.Rectangle;

/**
 * Stands in for the imaging engine's graphics over an image, as the rasterization effects use it.
 * Every call draws on the image's current pixels, so it follows an effect that replaced them.
 */
public class Graphics {
    private final Image image;

    public Graphics(Image image) {
        this.image = image;
    }

    /** Draws the outline of the rectangle with the pen; the stroke lies inside the rectangle. */
    public void drawRectangle(Pen pen, IntRectangle rectangle) {
        Rectangle bounds = rectangle.toRectangle();
        float width = pen.getWidth();
        ImagePixels.draw(image, graphics -> {
            graphics.setColor(pen.getColor());
            graphics.setStroke(new BasicStroke(width));
            graphics.draw(new java.awt.geom.Rectangle2D.Float(bounds.x + width / 2, bounds.y + width / 2,
                    bounds.width - width, bounds.height - width));
        });
    }

    /** Fills an ellipse (a spot) inside the rectangle with the brush. */
    public void fillEllipse(com.belvovio.redaction.internal.c.a.i.brushes.SolidBrush brush, IntRectangle rectangle) {
        Rectangle bounds = rectangle.toRectangle();
        ImagePixels.draw(image, graphics -> {
            graphics.setColor(brush.getColor());
            graphics.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
        });
    }
}

package com.belvovio.redaction.internal.c.a.i;

import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.IntRectangle;

import java.awt.Rectangle;

/** Stands in for the imaging engine's graphics as the image-area redaction uses it: rectangle fills. */
public class Graphics {
    private final Image image;

    public Graphics(Image image) {
        this.image = image;
    }

    /** Fills the rectangle with the brush colour. */
    public void fillRectangle(com.belvovio.redaction.internal.c.a.i.brushes.SolidBrush brush, IntRectangle rectangle) {
        Rectangle bounds = rectangle.toRectangle();
        ImagePixels.draw(image, graphics -> {
            graphics.setColor(brush.getColor());
            graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        });
    }
}

package com.belvovio.redaction.internal.c.a.i;

import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.V;
import com.belvovio.redaction.internal.imaging.av;

import java.awt.Rectangle;

/** Stands in for the imaging engine's graphics as the image-area redaction uses it: rectangle fills. */
public class u {
    private final V image;

    public u(V image) {
        this.image = image;
    }

    /** Fills the rectangle with the brush colour. */
    public void a(com.belvovio.redaction.internal.c.a.i.brushes.h brush, av rectangle) {
        Rectangle bounds = rectangle.toRectangle();
        ImagePixels.draw(image, graphics -> {
            graphics.setColor(brush.getColor());
            graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        });
    }
}

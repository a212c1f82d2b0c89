package com.belvovio.redaction.internal.imaging;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

/**
 * Readable helper of the imaging stand-in: lets the graphics, format and extension classes of the
 * other engine packages reach the pixels of an image.
 */
public final class ImagePixels {
    private ImagePixels() {
    }

    public static BufferedImage get(Image image) {
        return image.pixels();
    }

    public static void set(Image image, BufferedImage pixels) {
        image.setPixels(pixels);
    }

    public static boolean isChanged(Image image) {
        return image.isChanged();
    }

    public static void markChanged(Image image) {
        image.markChanged();
    }

    /** Draws on the image's pixels with Java2D and marks them changed. */
    public static void draw(Image image, Consumer<Graphics2D> drawing) {
        Graphics2D graphics = image.pixels().createGraphics();
        try {
            drawing.accept(graphics);
        } finally {
            graphics.dispose();
        }
        image.markChanged();
    }
}

package com.belvovio.redaction.internal.c.a.i.extensions;

import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.Image;

import java.awt.image.BufferedImage;

/** Stands in for the imaging engine's AWT extensions: an image as a java.awt BufferedImage. */
public final class ImageConverter {
    private ImageConverter() {
    }

    /** The image's current pixels. */
    public static BufferedImage toBufferedImage(Image image) {
        return ImagePixels.get(image);
    }
}

package com.belvovio.redaction.internal.c.a.i.extensions;

import com.belvovio.redaction.internal.imaging.ImagePixels;
import com.belvovio.redaction.internal.imaging.V;

import java.awt.image.BufferedImage;

/** Stands in for the imaging engine's AWT extensions: an image as a java.awt BufferedImage. */
public final class g {
    private g() {
    }

    /** The image's current pixels. */
    public static BufferedImage d(V image) {
        return ImagePixels.get(image);
    }
}

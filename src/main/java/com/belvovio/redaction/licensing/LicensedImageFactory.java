/*
 * Passes an image stream straight to ImageLoader and returns the image it loads, adding nothing of
 * its own.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.imaging.Image;

import java.io.InputStream;

/**
 * Loads images (rendered spreadsheet pages) through ImageLoader.
 */
public final class LicensedImageFactory {
    private LicensedImageFactory() {
    }

    public static Image loadImage(InputStream stream) {
        return ImageLoader.loadImage(stream);
    }
}

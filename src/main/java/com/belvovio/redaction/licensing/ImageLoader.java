/*
 * Decodes an image from a stream; load and loadImage both hand the stream to ImageDecoder.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.imaging.ImageDecoder;
import com.belvovio.redaction.internal.imaging.Image;

import java.io.InputStream;

/**
 * Loads images through the imaging engine. It keeps no licence state and checks nothing.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** Loads the image in the stream, in the engine class of its format. */
    public static Image loadImage(InputStream stream) {
        return ImageDecoder.load(stream);
    }

    /**
     * Same result as loadImage; PdfImageSource.getImage calls this name.
     */
    public static Image load(InputStream stream) {
        return loadImage(stream);
    }
}

/*
 * Loads images through ImageLoader.loadImage and reports format failures as the library's
 * DocumentFormatException.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.internal.imaging.ImageFormatException;
import com.belvovio.redaction.internal.imaging.Image;

import java.io.InputStream;

/**
 * Loads image documents through ImageLoader; an image that cannot be read (or whose format no
 * available library reads) is reported as a DocumentFormatException.
 */
public final class ImagingLicensing {
    private ImagingLicensing() {
    }

    public static Image loadImage(InputStream stream) throws DocumentFormatException {
        try {
            return ImageLoader.loadImage(stream);
        } catch (ImageFormatException e) {
            throw new DocumentFormatException(e.getMessage());
        }
    }
}

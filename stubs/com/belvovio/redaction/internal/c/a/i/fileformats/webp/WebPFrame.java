package com.belvovio.redaction.internal.c.a.i.fileformats.webp;

import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.RasterImage;

import java.awt.image.BufferedImage;

/** Stands in for the imaging engine's WebP frame. */
public class WebPFrame extends RasterImage {
    public WebPFrame(BufferedImage pixels) {
        super(pixels, ImageFormats.WEBP, null);
    }
}

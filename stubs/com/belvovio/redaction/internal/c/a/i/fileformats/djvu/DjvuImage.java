package com.belvovio.redaction.internal.c.a.i.fileformats.djvu;

/**
 * Stands in for the imaging engine's DjVu image (ImageDocument only tests for it). No served
 * package reads DjVu, so the loader never produces one: loading fails before any test is made.
 */
public abstract class DjvuImage extends com.belvovio.redaction.internal.imaging.RasterImage {
    private DjvuImage() {
        super(null, com.belvovio.redaction.internal.imaging.ImageFormats.DJVU, null);
    }
}

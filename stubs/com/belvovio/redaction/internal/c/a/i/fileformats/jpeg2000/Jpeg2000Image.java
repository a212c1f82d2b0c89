package com.belvovio.redaction.internal.c.a.i.fileformats.jpeg2000;

/**
 * Stands in for the imaging engine's JPEG 2000 image, with the members ImageDocument and
 * XmpReader call. No served package reads JPEG 2000, so the loader never produces one.
 */
public abstract class Jpeg2000Image extends com.belvovio.redaction.internal.imaging.RasterImage {
    private Jpeg2000Image() {
        super(null, com.belvovio.redaction.internal.imaging.ImageFormats.JPEG2000, null);
    }

    /** The comment lines. */
    public abstract String[] getComments();

    /** Replaces the comment lines. */
    public abstract void setComments(String[] comments);
}

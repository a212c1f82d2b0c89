package com.belvovio.redaction.internal.c.a.i.fileformats.apng;

/**
 * Stands in for the imaging engine's animated PNG image, with the member PageRemover calls. ImageIO
 * reads only the first frame of an animated PNG, so the loader never produces one.
 */
public abstract class ApngImage extends com.belvovio.redaction.internal.imaging.RasterImage {
    private ApngImage() {
        super(null, com.belvovio.redaction.internal.imaging.ImageFormats.PNG, null);
    }

    /** Removes the frame at the index. */
    public abstract void removeFrame(int index);
}

package com.belvovio.redaction.internal.c.a.i.fileformats.apng;

/**
 * Stands in for the imaging engine's animated PNG image, with the member PageRemover calls. ImageIO
 * reads only the first frame of an animated PNG, so the loader never produces one.
 */
public abstract class b extends com.belvovio.redaction.internal.imaging.at {
    private b() {
        super(null, com.belvovio.redaction.internal.imaging.ImageFormats.PNG, null);
    }

    /** Removes the frame at the index. */
    public abstract void rW(int index);
}

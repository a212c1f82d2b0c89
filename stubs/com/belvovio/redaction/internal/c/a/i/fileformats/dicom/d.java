package com.belvovio.redaction.internal.c.a.i.fileformats.dicom;

/**
 * Stands in for the imaging engine's DICOM image, with the member PageRemover calls. No served
 * package reads DICOM, so the loader never produces one.
 */
public abstract class d extends com.belvovio.redaction.internal.imaging.at {
    private d() {
        super(null, com.belvovio.redaction.internal.imaging.ImageFormats.DICOM, null);
    }

    /** Removes the frame at the index. */
    public abstract void sN(int index);
}

package com.belvovio.redaction.internal.c.a.i.fileformats.dicom;

/**
 * Stands in for the imaging engine's DICOM image, with the member PageRemover calls. No served
 * package reads DICOM, so the loader never produces one.
 */
public abstract class DicomImage extends com.belvovio.redaction.internal.imaging.RasterImage {
    private DicomImage() {
        super(null, com.belvovio.redaction.internal.imaging.ImageFormats.DICOM, null);
    }

    /** Removes the frame at the index. */
    public abstract void removeFrame(int index);
}

/*
 * Shared base for the per-format decoders. The constructor turns the photometric interpretation
 * name into a small index, and subclasses use that index to choose how samples become ARGB. decode
 * serialises every call on the owning image's stream sync root and then hands off to decodeLocked.
 * checkRegion lets subclasses reject a region larger than the image before any bytes are read.
 * Subclasses keep the stream, frame info and reader passed in here.
 */
package com.belvovio.redaction.internal.dicom.pixels;

import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Rectangle2;

public abstract class AbstractDicomDecoder {
    /**
     * The switch below copies the indexOf result 0 to 3 into photometricIndex, so the order of
     * these names fixes the numbers that subclasses test.
     */
    private static final com.belvovio.redaction.internal.core.api.imaging.internal.utils.StringSwitch photometricNames = new com.belvovio.redaction.internal.core.api.imaging.internal.utils.StringSwitch("MONOCHROME1", "MONOCHROME2", "PALETTE COLOR", "RGB");
    protected final com.belvovio.redaction.internal.core.api.imaging.system.io.Stream stream;
    protected com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage;
    protected final com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imageReader;
    /**
     * Subclasses compare this against 0 to 2 for gray and palette handling and against 3 to refuse
     * RGB.
     */
    protected int photometricIndex;

    protected AbstractDicomDecoder(com.belvovio.redaction.internal.core.api.imaging.system.io.Stream stream, com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage, com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imageReader) {
        this.stream = stream;
        this.dicomImage = dicomImage;
        this.imageReader = imageReader;

        // unknown interpretations leave the index at 0
        switch (photometricNames.indexOf(dicomImage.getPhotometricInterpretation())) {
            case 0:
                photometricIndex = 0;
                break;

            case 1:
                photometricIndex = 1;
                break;

            case 2:
                photometricIndex = 2;
                break;

            case 3:
                photometricIndex = 3;
                break;
        }
    }

    public final void decode(com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage image, Rectangle2 region, int pageNumber, PixelRowWriter writer) {
        // Taking the container's sync root here means every subclass's seek and read happen while
        // this monitor is held.
        synchronized (image.getDataStreamContainer().getSyncRoot()) {
            decodeLocked(image, region, pageNumber, writer);
        }
    }

    protected abstract void decodeLocked(com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage image, Rectangle2 region, int pageNumber, PixelRowWriter writer);

    protected final void checkRegion(Rectangle2 region, int pageNumber) {
        // Only size is compared, not position: a 10x10 region at offset 95,95 of a 100x100 image
        // passes this check.
        if ((region.getWidth() > dicomImage.getWidth() || region.getHeight() > dicomImage.getHeight())) {
            throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.IndexOutOfRangeException("rectangle", "Rectangle width and height must be less than or equal to image width and height.");
        }
    }
}

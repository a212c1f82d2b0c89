/*
 * Handles one-sample, 32-bit frames by reducing them to the 16-bit path. It keeps a copy of the
 * frame info with bitsAllocated and bitsStored halved. It keeps only the first two bytes of each
 * four-byte sample before passing the buffer on to SixteenBitDecoder.
 */
package com.belvovio.redaction.internal.dicom.pixels;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;

class HalfSizeDecoder extends SixteenBitDecoder {
    public HalfSizeDecoder(com.belvovio.redaction.internal.core.api.imaging.system.io.Stream stream, com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage, com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imageReader) {
        super(stream, dicomImage, imageReader);
        // The copy is made after super has run, so the base constructors saw the original 32-bit
        // info. Only the dicomImage field is replaced; for example, 32 allocated and 32 stored
        // become 16 and 16.
        com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo halfSize = dicomImage.deepCopy();
        halfSize.setBitsAllocated(halfSize.getBitsAllocated() / 2);
        halfSize.setBitsStored(halfSize.getBitsStored() / 2);

        this.dicomImage = halfSize;
    }

    @Override
    public void processRawWithOptions(Rectangle2 whole, byte[] pixels, Point2 srcPoint, Point2 dstPoint, LoadOptions2 loadOptions) {
        // keeps the first two bytes of every four-byte sample
        byte[] pxDst = new byte[pixels.length / 2];
        int posDst = 0;
        // Worked example: 8 bytes b0 to b7 become b0 b1 b4 b5. A trailing group shorter than four
        // bytes is not copied.
        for (int i = 0; i + 3 < pixels.length; i += 4) {
            pxDst[posDst++] = pixels[i];
            pxDst[posDst++] = pixels[i + 1];
        }

        super.processRawWithOptions(whole, pxDst, srcPoint, dstPoint, loadOptions);
    }
}

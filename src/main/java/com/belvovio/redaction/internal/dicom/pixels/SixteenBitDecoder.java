/*
 * Decodes one-sample, 16-bit gray frames, acting itself as both callbacks for the pixel reader.
 * decodeLocked stores the destination writer in sink and the requested region in scratchRect
 * before calling readPixels, and the callbacks depend on both. Raw bytes go through
 * GrayscaleConverter, are clipped to the requested region and are sent to sink. Int pixels are
 * either passed straight to sink or folded back into 16-bit gray bytes and rerun through the raw
 * path. The callbacks are therefore only meaningful while decodeLocked is running.
 */
package com.belvovio.redaction.internal.dicom.pixels;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.core.api.imaging.RawDataReceiver;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.MaskHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.MaskedPixelWriter;
import com.belvovio.redaction.internal.core.api.imaging.internal.common.ByteArrayView;

class SixteenBitDecoder extends AbstractDicomDecoder implements PixelRowWriter, RawDataReceiver {
    /**
     * Holds the requested region, copied in by decodeLocked; the raw callback clips every block
     * against it.
     */
    private final Rectangle2 scratchRect = new Rectangle2();
    /**
     * Holds the destination writer for the current decode, possibly the mask wrapper. It stays
     * null until decodeLocked first sets it.
     */
    private PixelRowWriter sink;

    public SixteenBitDecoder(com.belvovio.redaction.internal.core.api.imaging.system.io.Stream stream, com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage, com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imageReader) {
        super(stream, dicomImage, imageReader);
        // Readers that accept a raw-output switch are set to raw output for indices below 3, so
        // processRaw receives samples for GrayscaleConverter. Other readers are left as they are.
        com.belvovio.redaction.internal.core.api.imaging.internal.decoding.RawOutputConfigurable tuner = com.belvovio.redaction.internal.core.api.imaging.internal.utils.TypeHelper.asType(imageReader, com.belvovio.redaction.internal.core.api.imaging.internal.decoding.RawOutputConfigurable.class);
        if (tuner != null && photometricIndex < 3)
            tuner.setRawOutput(true);
    }

    @Override
    public final void processRaw(Rectangle2 whole, byte[] pixels, Point2 srcPoint, Point2 dstPoint) {
        processRawWithOptions(whole, pixels, srcPoint, dstPoint, null);
    }

    @Override
    public void processRawWithOptions(Rectangle2 whole, byte[] pixels, Point2 srcPoint, Point2 dstPoint, LoadOptions2 loadOptions) {
        // Worked example: a block at 0,0 of 100x10, checked against a region at 0,5 of 100x50,
        // leaves rows 5 to 9 as a 100x5 part. A block with no overlap gives zero width or height
        // and is dropped.
        Rectangle2 scratch = Rectangle2.intersect(whole, scratchRect);
        if (scratch.getWidth() <= 0 || scratch.getHeight() <= 0)
            return;

        // The whole block is converted first; clipping then happens on the ARGB ints.
        int[] pxSource = new com.belvovio.redaction.internal.core.api.imaging.internal.conversion.GrayscaleConverter(dicomImage, pixels).toArgb();
        int[] pxPart = pxSource;

        if (!Rectangle2.areEqual(scratch, whole)) {
            // Rows are copied one at a time, starting at scratch's start offset and advancing by
            // the block width per row, because a clipped row can be narrower than the source row.
            pxPart = new int[scratch.getWidth() * scratch.getHeight()];
            int srcPos = scratch.getStartOffset();
            int dstPos = 0;
            for (int y = 0; y < scratch.getHeight(); y++) {
                ByteArrayView.copy(pxSource, srcPos + y * whole.getWidth(), pxPart, dstPos++ * scratch.getWidth(), scratch.getWidth());
            }
        }

        // Sink receives the clipped rectangle, not the original block.
        sink.process(scratch, pxPart, scratch.getLocation(), new Point2(scratch.getRight(), scratch.getBottom()));
    }

    @Override
    public final void process(Rectangle2 whole, int[] pixels, Point2 srcPoint, Point2 dstPoint) {
        // Pixel format code 2 goes to sink unchanged. Any other code has its red, green and blue
        // bytes reduced to one gray value per pixel.
        if (dicomImage.getPixelDataFormat().getCode() == 2) {
            sink.process(whole, pixels, srcPoint, dstPoint);
        } else {
            // averages the RGB channels into 16-bit gray samples, low byte first
            int bytesPerPixel = (dicomImage.getBitsAllocated() + 7) / 8;
            int[] pxSrc = pixels;
            byte[] pxDst = new byte[pxSrc.length * bytesPerPixel];
            // For signed data, the value is shifted down by 32768. Worked example: 0xFF102030
            // averages (16 + 32 + 48) / 3 = 32, and shifting left by 8 gives 8192, stored as bytes
            // 0x00, 0x20. When signed, 8192 - 32768 = -24576 is stored as bytes 0x00, 0xA0.
            int shift = dicomImage.isSigned() ? -32768 : 0;
            int pos = 0;
            for (int c : pxSrc) {
                int bn = (((((c >> 16) & 0xff) + (c & 0xff) + ((c >> 8) & 0xff)) / 3) << 8) + shift;
                pxDst[pos++] = (byte)bn;
                pxDst[pos++] = (byte)(bn >>> 8);
            }

            // The rebuilt bytes rejoin the raw path, so they are converted, clipped and sent to
            // sink like data from the reader.
            processRaw(whole, pxDst, srcPoint, dstPoint);
        }
    }

    @Override
    protected void decodeLocked(com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage image, Rectangle2 region, int pageNumber, PixelRowWriter writer) {
        checkRegion(region, pageNumber);

        com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imgReader = this.imageReader;
        PixelRowWriter wr = writer;
        stream.seek(dicomImage.getOffset());
        switch (photometricIndex) {
            case 0:
            case 1:
            case 2:
                boolean needsMask = MaskHelper.hasMask(image);
                if (needsMask)
                    wr = new MaskedPixelWriter(image, region, wr);

                // Both fields must be set before readPixels, because the reader calls back into
                // this object and the callbacks read them.
                sink = wr;
                region.copyTo(scratchRect);

                try {
                    imgReader.readPixels(region, pageNumber, this, this);
                } finally {
                    // The wrapper is disposed even if reading fails.
                    if (wr instanceof MaskedPixelWriter)
                        ((MaskedPixelWriter)wr).dispose();
                }

                break;
            default:
                // Index 3, RGB, is refused here.
                throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.InvalidArgumentException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 16, PhotometricInterpretation = RGB } is not supported.");
        }
    }
}

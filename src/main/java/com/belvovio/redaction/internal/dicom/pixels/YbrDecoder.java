/*
 * Decodes three-sample, 8-bit frames into opaque ARGB. decodeLocked wraps the writer for masked
 * images and lets the reader feed a SampleConverter. The converter checks that the buffer holds
 * three bytes per pixel, then rearranges or converts the three sample planes as its two int fields
 * direct. It packs each byte triple into one ARGB int for the target. Int pixels already produced
 * by the reader are forwarded as they are.
 */
package com.belvovio.redaction.internal.dicom.pixels;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.core.api.imaging.RawDataReceiver;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.MaskHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.MaskedPixelWriter;

class YbrDecoder extends AbstractDicomDecoder {
    public YbrDecoder(com.belvovio.redaction.internal.core.api.imaging.system.io.Stream stream, com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage, com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imageReader) {
        super(stream, dicomImage, imageReader);
    }

    @Override
    protected void decodeLocked(com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage image, Rectangle2 region, int pageNumber, PixelRowWriter writer) {
        checkRegion(region, pageNumber);

        PixelRowWriter wr = writer;
        if (MaskHelper.hasMask(image))
            wr = new MaskedPixelWriter(image, region, wr);

        try {
            // One converter is built per decode and serves both reader callbacks. The finally
            // block disposes any mask wrapper even if reading throws.
            SampleConverter conv = new SampleConverter(wr, dicomImage.getPlanarConfiguration(), photometricIndex);
            imageReader.readPixels(region, pageNumber, conv, conv);
        } finally {
            if(com.belvovio.redaction.internal.core.api.imaging.internal.utils.TypeHelper.isInstance(wr, MaskedPixelWriter.class))
                ((MaskedPixelWriter)wr).dispose();
        }
    }

    /**
     * Adapter between the reader and the target writer. Its two int fields select among three byte
     * layouts in processRaw.
     */
    private static class SampleConverter implements PixelRowWriter, RawDataReceiver {
        private final PixelRowWriter target;
        private final int samplesPerPixel;
        private final int planarConfig;

        public SampleConverter(PixelRowWriter targetStream, int samplesPerPixel, int planarConfig) {
            target = targetStream;
            this.samplesPerPixel = samplesPerPixel;
            this.planarConfig = planarConfig;
        }

        @Override
        public final void process(Rectangle2 whole, int[] pixels, Point2 srcPoint, Point2 dstPoint) {
            // Int pixels are forwarded with the block's own corners; the given points are ignored.
            target.process(whole, pixels, whole.getLocation(), new Point2(whole.getRight(), whole.getBottom()));
        }

        @Override
        public final void processRaw(Rectangle2 whole, byte[] pixels, Point2 srcPoint, Point2 dstPoint) {
            if (pixels == null)
                throw new com.belvovio.redaction.internal.core.api.imaging.coreexceptions.ImageLoadException("Decode error");

            // The buffer needs at least three bytes per pixel, so a 4x2 block needs 24 bytes. The
            // product is computed in long so that a large region cannot overflow.
            if ((long)whole.getWidth() * whole.getHeight() * 3L > pixels.length)
                throw new com.belvovio.redaction.internal.core.api.imaging.coreexceptions.ImageLoadException("Decode error");

            byte[] pxSource;
            // When samplesPerPixel is 1, the buffer is read as three consecutive planes of width
            // times height bytes each. Other values take the bytes as already interleaved triples.
            if (samplesPerPixel == 1) {
                if (planarConfig == 0) {
                    byte[] pxSrc = pixels;
                    // posY is the start of the second plane and posCb the start of the third; for
                    // a 4x2 block they are 8 and 16.
                    int posY = whole.getWidth() * whole.getHeight();
                    int posCb = posY + whole.getWidth() * whole.getHeight();
                    byte[] pxDst = new byte[pxSrc.length];
                    int pos = 0;
                    // The loop runs over a third of the buffer, producing one output triple per
                    // position.
                    for (int i = 0; i < pxDst.length / 3; ++i) {
                        byte y = pxSrc[i];
                        byte cB = pxSrc[i + posY];
                        byte cR = pxSrc[i + posCb];

                        // YCbCr to RGB conversion
                        int rgbY = ((int)(y & 0xFF)) - 16;
                        int rgbCb = ((int)(cB & 0xFF)) - 128;
                        int rgbCr = ((int)(cR & 0xFF)) - 128;

                        // The coefficients are fixed-point values scaled by 256, and adding 128
                        // before the shift rounds to the nearest integer. Worked example: Y 16
                        // with Cb and Cr at 128 gives 0,0,0. Y 235 with the same chroma gives (298
                        // * 219 + 128) >> 8 = 255 for all three.
                        int R = ((298 * rgbY + 409 * rgbCr + 128) >> 8);
                        int G = ((298 * rgbY - 100 * rgbCb - 208 * rgbCr + 128) >> 8);
                        int B = ((298 * rgbY + 516 * rgbCb + 128) >> 8);

                        // Results below 0 or above 255 are clamped before narrowing to a byte.
                        byte r = (byte)(R < 0 ? 0 : Math.min((int)R, 255));
                        byte g = (byte)(G < 0 ? 0 : Math.min((int)G, 255));
                        byte b = (byte)(B < 0 ? 0 : Math.min((int)B, 255));

                        pxDst[pos++] = r;
                        pxDst[pos++] = g;
                        pxDst[pos++] = b;
                    }

                    pxSource = pxDst;
                } else {
                    // interleaves the three planes into RGB triples
                    byte[] pxSrc = pixels;
                    byte[] pxDst = new byte[pxSrc.length];
                    int posY = whole.getWidth() * whole.getHeight();
                    int posCb = posY + whole.getWidth() * whole.getHeight();
                    int pos = 0;
                    // Bytes are copied without colour conversion: the values of planes one, two
                    // and three at position i become one triple.
                    for (int i = 0; i < pxSrc.length / 3; ++i) {
                        pxDst[pos++] = pxSrc[i];
                        pxDst[pos++] = pxSrc[posY + i];
                        pxDst[pos++] = pxSrc[posCb + i];
                    }

                    pxSource = pxDst;
                }
            } else {
                pxSource = pixels;
            }

            // Exactly width times height pixels are packed from three bytes each with alpha 0xFF.
            // The length check above keeps every read in range.
            int[] pxDst = new int[whole.getWidth() * whole.getHeight()];

            int pos = 0;
            for (int i = 0; i < pxDst.length; ++i) {
                pxDst[i] = 0xFF000000 | (pxSource[pos] & 0xFF) << 16 | (pxSource[pos + 1] & 0xFF) << 8 | pxSource[pos + 2] & 0xFF;
                pos += 3;
            }

            // The target gets the whole block and its corners, whatever points were passed.
            target.process(whole, pxDst, whole.getLocation(), new Point2(whole.getRight(), whole.getBottom()));
        }

        @Override
        public final void processRawWithOptions(Rectangle2 whole, byte[] pixels, Point2 srcPoint, Point2 dstPoint, LoadOptions2 loadOptions) {
            // Options are ignored; this takes the same path as processRaw.
            processRaw(whole, pixels, srcPoint, dstPoint);
        }
    }
}

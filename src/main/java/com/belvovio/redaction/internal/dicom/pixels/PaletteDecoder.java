/*
 * Decodes one-sample, 8-bit frames into ARGB. decodeLocked seeks the stream to the frame offset,
 * optionally wraps the writer in a MaskedPixelWriter, and lets the reader push data into a
 * PaletteConverter. The converter either runs grayscale conversion for the monochrome indices or
 * maps each byte through the red, green and blue palettes. It then forwards whole blocks to the
 * target writer. The RGB interpretation with this layout is rejected.
 */
package com.belvovio.redaction.internal.dicom.pixels;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.core.api.imaging.RawDataReceiver;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.MaskHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.MaskedPixelWriter;

class PaletteDecoder extends AbstractDicomDecoder {
    public PaletteDecoder(com.belvovio.redaction.internal.core.api.imaging.system.io.Stream stream, com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage, com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imageReader) {
        super(stream, dicomImage, imageReader);
    }

    @Override
    protected void decodeLocked(com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage image, Rectangle2 region, int pageNumber, PixelRowWriter writer) {
        // The size check happens before the stream is touched.
        checkRegion(region, pageNumber);

        com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader imgReader = this.imageReader;
        PixelRowWriter wr = writer;
        // The stream is positioned at the offset from the frame info passed in by the loader,
        // before the reader consumes any bytes.
        stream.seek(dicomImage.getOffset());
        switch(photometricIndex) {
            case 0:
            case 1:
            case 2:
                // When the image has a mask, the writer is wrapped in a MaskedPixelWriter for the
                // same region. The finally block disposes that wrapper even if reading throws.
                boolean needsMask = MaskHelper.hasMask(image);
                if (needsMask)
                    wr = new MaskedPixelWriter(image, region, wr);

                try {
                    // One converter serves as both reader callbacks, so the reader may deliver
                    // either raw bytes or already expanded int pixels.
                    PaletteConverter conv = new PaletteConverter(photometricIndex, dicomImage, wr);
                    imgReader.readPixels(region, pageNumber, conv, conv);
                } finally {
                    if(com.belvovio.redaction.internal.core.api.imaging.internal.utils.TypeHelper.isInstance(wr, MaskedPixelWriter.class))
                        ((MaskedPixelWriter)wr).dispose();
                }

                break;
            // The last listed name, RGB, is refused for a single 8-bit sample.
            case 3:
                throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.InvalidArgumentException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 8, PhotometricInterpretation = RGB } is not supported.");
            default:
                throw new com.belvovio.redaction.internal.core.api.imaging.coreexceptions.ImageException("Image data is null");
        }
    }

    /**
     * Converts reader output for one region and forwards it to the target. It holds the three
     * palettes from the frame info and uses the photometric index as mode.
     */
    private static class PaletteConverter implements PixelRowWriter, RawDataReceiver {
        private final byte[] redLut;
        private final byte[] greenLut;
        private final byte[] blueLut;
        private final PixelRowWriter target;
        private final com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage;
        private final int mode;

        public PaletteConverter(int mode, com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage, PixelRowWriter targetStream) {
            this.redLut = dicomImage.getRedPalette();
            this.greenLut = dicomImage.getGreenPalette();
            this.blueLut = dicomImage.getBluePalette();
            this.target = targetStream;
            this.mode = mode;
            this.dicomImage = dicomImage;
        }

        @Override
        public final void processRaw(Rectangle2 whole, byte[] pixels, Point2 srcPoint, Point2 dstPoint) {
            if (pixels == null)
                throw new com.belvovio.redaction.internal.core.api.imaging.coreexceptions.ImageLoadException("Decode error");

            byte[] pxSrc = pixels;
            PaletteConverter self = this;
            String photometricInterpretation = self.dicomImage != null ? self.dicomImage.getPhotometricInterpretation() : null;
            if (photometricInterpretation == null)
                photometricInterpretation = com.belvovio.redaction.internal.core.api.imaging.internal.common.Constants.EMPTY;

            // MONOCHROME1 stores inverted gray levels
            if ("MONOCHROME1".equals(photometricInterpretation)) {
                // The inversion writes into the array the reader handed in, not a copy. For
                // example, 0x10 becomes 0xEF (255 - 16 = 239) and 0 becomes 255.
                int dstLen = pxSrc.length;
                for (int i = 0; i < dstLen; ++i)
                    pxSrc[i] = (byte)((int)255 - ((int)pxSrc[i] & 0xFF));
            }

            int width = whole.getWidth();
            int height = whole.getHeight();

            int[] pixelsDst;

            switch (self.mode) {
                case 0:
                case 1:
                {
                    // For modes 0 and 1, GrayscaleConverter maps the bytes; for MONOCHROME1 it
                    // receives the already inverted bytes.
                    pixelsDst = new com.belvovio.redaction.internal.core.api.imaging.internal.conversion.GrayscaleConverter(self.dicomImage, pxSrc, false).toArgb();
                    break;
                }
                case 2:
                {
                    // Output is sized from the block as width times height. If the reader delivers
                    // fewer bytes, the tail of pixelsDst stays 0, with alpha 0.
                    pixelsDst = new int[width * height];
                    int count = Math.min(pxSrc.length, pixelsDst.length);
                    for (int i = 0; i < count; i++) {
                        int redIndex = lookup(self.redLut, pxSrc[i] & 0xFF);
                        int greenIndex = lookup(self.greenLut, pxSrc[i] & 0xFF);
                        int blueIndex = lookup(self.blueLut, pxSrc[i] & 0xFF);

                        // Each byte is the same index into all three palettes, and the results are
                        // packed with alpha 0xFF. For example, entries 0x12, 0x34 and 0x56 give
                        // 0xFF123456.
                        pixelsDst[i] = 0xFF000000 | redIndex << 16 | greenIndex << 8 | blueIndex;
                    }

                    break;
                }
                case 3:
                    throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.InvalidArgumentException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 8, PhotometricInterpretation = RGB } is not supported.");
                default:
                    throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.InvalidArgumentException("PhotometricInterpretation is not supported. PhotometricInterpretation = " + self.mode);
            }

            // The target always gets the whole block with its top-left and bottom-right corners,
            // whatever srcPoint and dstPoint were passed in.
            target.process(whole, pixelsDst, whole.getLocation(), new Point2(whole.getRight(), whole.getBottom()));
        }

        @Override
        public final void processRawWithOptions(Rectangle2 whole, byte[] pixels, Point2 srcPoint, Point2 dstPoint, LoadOptions2 loadOptions) {
            // Options are ignored; this takes the same path as processRaw.
            processRaw(whole, pixels, srcPoint, dstPoint);
        }

        // values past the end of a palette map to its last entry
        private static int lookup(byte[] lut, int index) {
            // A missing or empty palette yields 0 for that channel. With a 200-entry palette,
            // index 250 reads entry 199.
            if (lut == null || lut.length == 0)
                return 0;

            return (int)lut[Math.min(index, lut.length - 1)] & 0xFF;
        }

        @Override
        public final void process(Rectangle2 whole, int[] pixels, Point2 srcPoint, Point2 dstPoint) {
            // For int pixels already expanded by the reader, both monochrome names go through
            // GrayscaleConverter; palette data passes through unchanged.
            String photometricInterpretation = dicomImage.getPhotometricInterpretation();
            if ("MONOCHROME1".equals(photometricInterpretation) || "MONOCHROME2".equals(photometricInterpretation)) {
                pixels = new com.belvovio.redaction.internal.core.api.imaging.internal.conversion.GrayscaleConverter(dicomImage, pixels, false).toArgb();
            }

            target.process(whole, pixels, whole.getLocation(), new Point2(whole.getRight(), whole.getBottom()));
        }
    }
}

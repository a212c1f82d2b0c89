/*
 * Encodes a rectangular region of a raster image as a PNG byte stream. encode builds
 * EncoderSettings from the options, the image and the rectangle. Inside a ChunkWriter over a
 * SubStream it then writes the signature and metadata chunks, compresses the pixel rows through a
 * BlockDeflateStream, and ends with the end chunk. writeChunks emits the ancillary chunks in a
 * fixed order, all before any pixel data. writePixels takes one of two pixel paths. A raw-data
 * buffer is used when the image is ready for evaluation with auto resolution; otherwise a scanline
 * converter feeds an int or long raster buffer, chosen by bit depth.
 */
package com.belvovio.redaction.internal.c.a.i.internal.png;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.lib.core.imaging.LoadException;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.lib.core.imaging.Rectangle;
import com.belvovio.redaction.internal.lib.core.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.lib.core.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.redaction.internal.lib.core.imaging.fileformats.png.PngColorType;
import com.belvovio.redaction.internal.imageoptions.PngImageOptions;
import com.belvovio.redaction.internal.lib.core.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.ByteRasterBuffer;
import com.belvovio.redaction.internal.lib.core.imaging.internal.buffers.ColorKeyByteRasterBuffer;
import com.belvovio.redaction.internal.lib.core.imaging.internal.buffers.ColorKeyRasterBuffer;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.IntRasterBuffer;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.LongRasterBuffer;
import com.belvovio.redaction.internal.common.core.imaging.internal.stages.InterlacedStage;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.BackgroundChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.EndChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.GrayBackgroundChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.HeaderChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.IndexedBackgroundChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.KeywordChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.PaletteChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.PhysicalDimensionsChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.ProfileChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.RgbBackgroundChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.TextChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngchunks.TransparencyChunk;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngencoding.ChunkWriter;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngencoding.EncoderSettings;
import com.belvovio.redaction.internal.lib.core.imaging.internal.pngformat.PngSignature;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline.ScanlineConverter;
import com.belvovio.redaction.internal.c.a.i.internal.streams.SubStream;
import com.belvovio.redaction.internal.lib.core.imaging.internal.strings.Constants;
import com.belvovio.redaction.internal.lib.core.imaging.internal.strings.KeywordValue;
import com.belvovio.redaction.internal.lib.core.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.lib.core.imaging.system.EnumHelper;
import com.belvovio.redaction.internal.lib.core.imaging.system.io.ByteStream;

public final class PngWriter {

    /**
     * Call order fixes the layout of the output: signature and metadata chunks, then compressed
     * pixels, then the end chunk last. The ChunkWriter is closed by try-with-resources before the
     * outer finally closes the SubStream, and the SubStream is closed even when encoding throws.
     */
    public static void encode(ByteStream stream, RasterImage image, PngImageOptions options, Rectangle rect, String keyword) {
        EncoderSettings imageInfo = createImageInfo(options, image, rect);
        SubStream substream = new SubStream(stream);
        try {
            try (ChunkWriter writer = new ChunkWriter(substream)) {
                writeChunks(writer, imageInfo, keyword);

                // The deflate stream is layered on the same chunk writer, so the compressed pixel
                // data lands after the ancillary chunks and before the end chunk.
                BlockDeflateStream deflaterStream = new BlockDeflateStream(writer);

                writePixels(deflaterStream, image, imageInfo, rect);
                new EndChunk().writeTo(writer);
            }
        } finally {
            substream.close();
        }
    }

    /**
     * Width and height come from the rectangle, not the whole image. They are masked to unsigned
     * 32-bit longs, so an int of -1 would become 4294967295 rather than a negative size. The
     * image's default color becomes the transparent color, which writeChunks and writePixels later
     * read back.
     */
    public static EncoderSettings createImageInfo(PngImageOptions options, RasterImage image, Rectangle rect) {
        EncoderSettings imageInfo = new EncoderSettings(options);
        imageInfo.setIndexed(image.isIndexed());
        imageInfo.setTransparentColor(image.getDefaultColor());
        imageInfo.setGamma(image.getGamma());
        imageInfo.setRenderingIntent(image.getRenderingIntent());
        imageInfo.setWidth(rect.getWidth() & 0xFFFFFFFFL);
        imageInfo.setHeight(rect.getHeight() & 0xFFFFFFFFL);
        return imageInfo;
    }

    public static void writeChunks(ChunkWriter out, EncoderSettings imageInfo, String keyword) {
        // The signature must precede every chunk, and the header chunk must follow it directly.
        byte[] signature = PngSignature.getBytes();
        out.write(signature, 0, signature.length);
        HeaderChunk ihdr = new HeaderChunk(imageInfo);
        ihdr.writeTo(out);
        if (imageInfo.getIccProfile() != null) {
            ProfileChunk profileChunk = new ProfileChunk();
            profileChunk.setData(imageInfo.getIccProfile().getProfileData());
            profileChunk.writeTo(out);
        }
        if (imageInfo.getTextMetadata() != null) {
            TextChunk textChunk = new TextChunk();
            textChunk.setText(imageInfo.getTextMetadata());
            textChunk.writeTo(out);
        }
        // A keyword chunk is written only when the keyword is neither null nor empty; the string
        // is parsed by KeywordValue.fromString first.
        if (!Constants.isNullOrEmpty(keyword)) {
            KeywordValue kv = KeywordValue.fromString(keyword);
            KeywordChunk keywordChunk = new KeywordChunk();
            keywordChunk.setKeyword(kv);
            keywordChunk.writeTo(out);
        }

        // Color type 3 is the PNG palette type. It cannot be written without a palette, so a
        // missing one raises InvalidStateException before any palette bytes go out.
        if (imageInfo.getColorType() == 3) {
            ColorPalette palette = imageInfo.getPalette();
            if (palette == null) {
                throw new InvalidStateException(Constants.PALETTE_REQUIRED, new ImageFormatException("You need to specify color palette."));
            }

            new PaletteChunk(palette).writeTo(out);
            // Alpha of each palette entry goes into the transparency chunk
            int size = palette.getSize();
            byte[] alpha = new byte[size];
            int[] colors = palette.getColors();
            // Alpha is the top byte of each ARGB palette entry: 0x80FF0000 gives 0x80, which is
            // 128. The unsigned shift plus mask keeps the value in 0..255 before the narrowing
            // cast.
            for (int i = 0; i < size; i++) {
                alpha[i] = (byte) ((colors[i] >>> 24) & 0xff);
            }

            new TransparencyChunk(alpha).writeTo(out);
        }
        if (imageInfo.hasPhysicalDimensions()) {
            PhysicalDimensionsChunk pds = new PhysicalDimensionsChunk();
            // 39.3701 inches per meter
            pds.setX(TypeHelper.round(imageInfo.getPixelsPerMeterX() * 39.3701));
            pds.setY(TypeHelper.round(imageInfo.getPixelsPerMeterY() * 39.3701));
            // The values are rounded through TypeHelper.round, and unit specifier 1 marks them as
            // per-metre values in the PNG physical-size chunk.
            pds.setUnit(1);
            pds.writeTo(out);
        }
        // A single-color transparency entry exists only for grayscale (0) and truecolor (2) types.
        // Palette images already carried per-entry alpha above.
        if (imageInfo.hasTransparency() && (imageInfo.getColorType() == 0 || imageInfo.getColorType() == 2)) {
            TransparencyChunk trns = new TransparencyChunk();
            byte[] data = null;
            int argb = imageInfo.getTransparentColor().toArgb();
            // The shifts and masks take the red, green and blue bytes out of the ARGB value; the
            // alpha byte is dropped.
            byte r = (byte) ((argb >> 16) & 0xff);
            byte g = (byte) ((argb >> 8) & 0xff);
            byte b = (byte) (argb & 0xff);

            if (imageInfo.getColorType() == 0) {
                // The bytes are signed in Java, so each is masked with 0xff before averaging, or a
                // channel of 200 would count as -56. For r=30, g=60, b=90 the gray value is 60,
                // and it is written as a two-byte sample with a zero high byte.
                data = new byte[]{0, (byte) (((r & 0xff) + (g & 0xff) + (b & 0xff)) / 3)};
            }
            if (imageInfo.getColorType() == 2) {
                // Each channel is written as a 16-bit sample with a zero high byte, so the
                // truecolor entry is six bytes.
                data = new byte[]{0, r, 0, g, 0, b};
            }

            trns.setData(data);
            trns.writeTo(out);
        } else {
            // This branch runs whenever no single-color transparency chunk is written, which
            // includes every palette image, and it clears the indexed flag in the settings.
            imageInfo.setIndexed(false);
        }
        if (imageInfo.hasBackground()) {
            BackgroundChunk bc;
            switch (imageInfo.getColorType()) {
                case 0:
                case 4:
                    int gray = imageInfo.getBackgroundColor().toArgb();
                    GrayBackgroundChunk grayChunk = new GrayBackgroundChunk();
                    // The background gray is the average of the three color channels, masked to 16
                    // bits. For example, 0xFF6090C0 gives (96+144+192)/3 = 144.
                    grayChunk.setValue((((gray >> 16) & 0xff) + ((gray >> 8) & 0xff) + (gray & 0xff)) / 3 & 0xffff);
                    bc = grayChunk;
                    break;

                case 2:
                case 6:
                    RgbBackgroundChunk rgbBackgroundChunk = new RgbBackgroundChunk();
                    // The RGB background chunk receives the full ARGB value and does its own
                    // channel extraction.
                    rgbBackgroundChunk.setValue(imageInfo.getBackgroundColor().toArgb());
                    bc = rgbBackgroundChunk;
                    break;

                case 3:
                    IndexedBackgroundChunk indexed = new IndexedBackgroundChunk();
                    ColorPalette palette = imageInfo.getPalette();
                    if (palette == null) {
                        throw new InvalidStateException(Constants.PALETTE_REQUIRED, new ImageFormatException("You need to specify color palette."));
                    }
                    // The background is stored as the palette index found for the background
                    // color, so the palette is required here as well.
                    indexed.setValue(palette.findIndex(imageInfo.getBackgroundColor().toArgb()));
                    bc = indexed;
                    break;

                default:
                    // Any color type other than 0, 2, 3, 4 or 6 ends encoding with an exception
                    // naming that type.
                    throw new IndexOutOfRangeException(Constants.format("Unexpected color type: {0}",
                            new Object[]{EnumHelper.getName(PngColorType.class, imageInfo.getColorType())}));
            }
            bc.writeTo(out);
        }
    }

    /**
     * Clips the requested rectangle to the image region. If the intersection has no area, no
     * pixels are pushed, but the buffers are still created, flushed and closed, and flushEncoder
     * still runs.
     */
    public static void writePixels(ByteStream stream, RasterImage image, EncoderSettings imageInfo, Rectangle rect) {
        try (ImageEncoder encoder = new ImageEncoder(stream, imageInfo, image.getFilterSettings())) {
            Rectangle outerRect = Rectangle.intersect(image.getRegion(), rect);
            boolean perform = outerRect.getWidth() > 0 && outerRect.getHeight() > 0;
            // The raw-data path describes the target layout with RawDataSettings and lets the
            // image fill a byte buffer directly. The five cases mirror the PNG color types.
            if (image.isReadyForEvaluation() && image.isAutoResolution()) {
                RawDataSettings safeSettings = new RawDataSettings();
                switch (imageInfo.getColorType()) {
                    case 0:
                        safeSettings.setPaletteType(PixelFormat.GRAYSCALE);
                        break;

                    case 2:
                        safeSettings.setPaletteType(PixelFormat.rgb());
                        break;

                    case 3:
                        safeSettings.setPaletteType(PixelFormat.indexed());
                        // Only the palette type needs a frame, taken from the settings' palette.
                        safeSettings.setFrame(imageInfo.getPalette());
                        break;

                    case 4:
                        safeSettings.setPaletteType(PixelFormat.grayscaleAlpha());
                        break;

                    case 6:
                        safeSettings.setPaletteType(PixelFormat.rgba());
                        break;

                    default:
                        throw new IndexOutOfRangeException();
                }

                // createRawDataSettings is called once for each copied property: color space,
                // color depth and bits per pixel.
                safeSettings.setColorSpaceRef(image.createRawDataSettings().getColorSpaceRef());
                safeSettings.setColorDepth(image.createRawDataSettings().getColorDepth());
                safeSettings.setBitsPerPixel(image.createRawDataSettings().getBitsPerPixel());
                // The row size is derived from the clipped width times the pixel format's bit
                // count, turned into bytes by BitStream.bytesForBits.
                safeSettings.setRowBytes(BitStream.bytesForBits((outerRect.getWidth() * safeSettings.getPaletteType().getBitCount())));

                // The buffer is built with the requested rectangle while processing uses the
                // clipped one. Closing the buffer at the end of this block follows flushPending.
                try (ByteRasterBuffer tempBuffer = new ByteRasterBuffer(image, safeSettings, rect, encoder, true)) {
                    if (perform) {
                        image.processCommonArea(outerRect, outerRect, safeSettings, tempBuffer);
                    }
                    // Pending rows are flushed even when no pixels were processed.
                    tempBuffer.flushPending();
                }
            } else {
                ScanlineConverter converter = ScanlineConverter.create(imageInfo, encoder);
                // Bit depth is read as an unsigned byte. A depth of 16 selects the long-based
                // buffer and the long pixel interfaces; every other depth uses int pixels.
                boolean is16 = (imageInfo.getBitDepth() & 0xff) == 16;
                // The options are rebuilt from the settings and closed together with the raster
                // buffer.
                try (PngImageOptions pngOptions = PngImageOptions.read(imageInfo);
                     InterlacedStage writer = is16
                             ? new LongRasterBuffer(image, rect, (LoadException) converter, pngOptions, true)
                             : new IntRasterBuffer(image, rect, converter, pngOptions, true)) {
                    if (perform) {
                        if (is16) {
                            LoadException longWriter = TypeHelper.cast(writer, LoadException.class);
                            // For indexed images with transparency, pixels go through a color-key
                            // buffer. Its key is the image's default color, the same color
                            // createImageInfo stored as the transparent color.
                            if (image.isIndexed() && imageInfo.hasTransparency()) {
                                int alphaColor = image.getDefaultColor().toArgb();
                                image.pushPixels(outerRect, new ColorKeyRasterBuffer(alphaColor, alphaColor, longWriter));
                            } else {
                                image.pushPixels(outerRect, longWriter);
                            }
                        } else {
                            PixelRowWriter writer2 = TypeHelper.cast(writer, PixelRowWriter.class);
                            if (image.isIndexed() && imageInfo.hasTransparency()) {
                                int alphaColor = image.getDefaultColor().toArgb();
                                image.processPixels(outerRect, new ColorKeyByteRasterBuffer(alphaColor, alphaColor, writer2));
                            } else {
                                image.processPixels(outerRect, writer2);
                            }
                        }
                    }
                }
            }
            // Runs after either path and inside the try block, so the encoder is flushed before it
            // is closed.
            encoder.flushEncoder();
        }
    }
}

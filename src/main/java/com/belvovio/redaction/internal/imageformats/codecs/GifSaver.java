/*
 * Writes GIF streams in three phases that must run in order. beginSave opens the shared
 * BinaryWriter, settles the global palette and bit depth, and writes the logical screen
 * descriptor, global color table, loop extension and XMP extension. Then saveImage re-emits the
 * blocks of an existing GifImage, or writeFrame encodes one raster frame at a time, both through
 * the same writer. endSave writes the trailer byte when asked and cuts and disposes the output.
 * The fields set in beginSave are read by every later call, and computeFrameRect clips each frame
 * to the write bounds in output coordinates.
 */
package com.belvovio.redaction.internal.imageformats.codecs;

import com.belvovio.redaction.internal.imaging.ArrayColorTable;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.ext.lib.imaging.IGifFrameInternal;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.ext.lib.imaging.PaletteFactory;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.ext.lib.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.ext.lib.imaging.coreexceptions.imageformats.GifImageException;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockWritable;
import com.belvovio.redaction.internal.fileformats.gif.GifImage;
import com.belvovio.redaction.internal.fileformats.gif.blocks.ApplicationExtension;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifControlBlock;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifFrame;
import com.belvovio.redaction.internal.imageoptions.GifOptions;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.geometry.ImageBoundsHelper;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifIoHelper;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.gif.GifScreenDescriptor;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.numerics.MathUtils;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.text.TextEncodingFactory;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.ext.lib.imaging.metadata.XmpMetadataHelper;
import com.belvovio.redaction.internal.ext.lib.imaging.system.io.Stream;
import com.belvovio.redaction.internal.ext.lib.imaging.xmp.XmpPacketWrapper;

public class GifSaver extends FrameSaverBase {
    /**
     * Created in beginSave over the target stream and shared by saveImage, writeFrame and endSave,
     * which disposes it; the other calls find it null before beginSave.
     */
    private BinaryWriter output;
    private GifScreenDescriptor encoder;
    /**
     * Global depth chosen in beginSave: 0 when no global palette was settled, in which case frames
     * fall back to their own depth, otherwise at least 2.
     */
    private byte bitDepth;
    /**
     * Private clone of the caller's GifOptions, with source bounds reset to the image size at
     * origin; frames clone it again so per-frame edits stay local.
     */
    private GifOptions options;
    /**
     * Global color table; null only when no palette was supplied, built or taken from the image
     * and the source is a GifImage.
     */
    private ColorPalette palette;

    /**
     * A null UseTransparency counts as enabled, so transparency is needed unless it is explicitly
     * false, and only when the image has a transparent color or an alpha channel.
     */
    private static boolean needsTransparency(GifOptions options, RasterImage3 image) {
        return ((options.getUseTransparency() == null || options.getUseTransparency()) && (image.hasTransparentColor() || image.hasAlpha()));
    }

    /**
     * Takes frame-by-frame saving only for GifImage sources whose color mode is null or reports
     * mode 4.
     */
    @Override
    protected boolean acceptsFrame(RasterImage image, ImageCodec frameOptions) {
        return TypeHelper.isInstanceOf(image, GifImage.class) && (frameOptions.getColorMode() == null || frameOptions.getColorMode() != null && frameOptions.getColorMode().getMode() == 4);
    }

    @Override
    protected boolean requiresBitmapOutput() {
        return false;
    }

    /**
     * Re-encodes an existing GifImage block by block: frames are clipped and rewritten with their
     * own or the global palette, XMP extensions get current metadata, control blocks are held
     * until the next frame with area, and other blocks are copied as they are.
     */
    @Override
    protected void saveImage(RasterImage image, Stream stream, ImageCodec frameOptions, Rectangle2 writeBounds) {
        GifImage gifImage = TypeHelper.tryCast(image, GifImage.class);
        // Starts as the saver's options so an application extension before the first frame still
        // has options for the XMP lookup; each frame replaces it with a fresh clone.
        GifOptions nextFrame = options;
        // The loop count from the options overrides the one held by the source image.
        gifImage.setLoopsCount(nextFrame.getLoopsCount());
        GifControlBlock controlBlock = null;
        BinaryWriter writer = this.output;

        FrameTracker frameImageMapper = new FrameTracker();
        int frameIndex = 0;
        for (GifBlockWritable block : gifImage.getBlocks()) {
            if (TypeHelper.isInstanceOf(block, GifFrame.class)) {
                GifFrame frame = (GifFrame) block;
                // Frame rectangle in output coordinates; a frame wholly outside the write bounds
                // has no area and is skipped, and the held control block is not written for it.
                Rectangle2 rect = computeFrameRect(frame, writeBounds.copy()).copy();
                if (rect.hasNoArea()) {
                    continue;
                }

                // The control block seen earlier is written only now, directly before the image
                // descriptor it governs.
                if (controlBlock != null) {
                    controlBlock.save(writer.getBaseStream());
                }

                // The index advances only for written frames, since a skipped frame continues
                // before reaching here.
                frameImageMapper.begin(frameIndex++, TypeHelper.tryCast(block, RasterImage.class));
                // Per-frame clone, so the bits and palette set below leave the shared options
                // unchanged.
                nextFrame = TypeHelper.tryCast(options.deepClone(), GifOptions.class);
                ColorPalette palette = null;
                byte bits = this.bitDepth;
                byte descriptorFlags;

                // A local color table is used only when the options give no palette and the frame
                // has one; its depth then replaces the global one.
                if (nextFrame.getPalette() == null && frame.getPalette() != null) {
                    descriptorFlags = GifFrame.packFlags(frame.getPalette(), frame.isPaletteSorted(), nextFrame.isInterlaced());

                    palette = frame.getPalette();
                    bits = frame.getColorDepth();
                } else {
                    descriptorFlags = GifFrame.packFlags(null, false, nextFrame.isInterlaced());

                    // Without a local table the frame uses the global depth, or its own depth when
                    // beginSave settled none.
                    if ((bits & 0xff) == 0) {
                        bits = frame.getColorDepth();
                    }
                }

                // The descriptor has to precede the local color table and the image data in the
                // stream.
                GifFrame.writeImageDescriptor(writer, rect.copy(), descriptorFlags);
                if (palette != null) {
                    GifIoHelper.writePalette(writer, palette);
                }

                nextFrame.setBitsPerPixel(bits & 0xff);
                // The encoder gets the local palette when one was written, otherwise the global
                // table, which may be null.
                nextFrame.setPalette(palette != null ? palette : this.palette);

                GifFrame.writeFrame(frame, writer, writeBounds.copy(), nextFrame);
                frameImageMapper.end();
            } else if (TypeHelper.isInstanceOf(block, ApplicationExtension.class)) {
                ApplicationExtension ext = (ApplicationExtension) block;
                // XMP from the image and current options replaces the payload only of extensions
                // that carry XMP; other application extensions are copied unchanged.
                XmpPacketWrapper xmp = XmpMetadataHelper.getXmpPacket(image, nextFrame);
                if (xmp != null && ApplicationExtension.isXmpBlock(ext)) {
                    ext.setData(xmp.toBytes());
                }

                ext.save(writer.getBaseStream());
            } else if (TypeHelper.isInstanceOf(block, GifControlBlock.class)) {
                // Held, not written, until a following frame is known to have area.
                controlBlock = (GifControlBlock) block;
            } else {
                block.save(writer.getBaseStream());
            }
        }
    }

    /**
     * Writes one raster frame: an optional graphic control block, an image descriptor without a
     * local table, then pixel data coded against the global palette and the depth from beginSave,
     * or the frame's own bits per pixel when that depth is 0.
     */
    @Override
    protected void writeFrame(ImageExporter.Context context, RasterImage3 frame, Stream stream, ImageCodec frameOptions, Rectangle2 writeBounds) {
        Rectangle2 rect = computeFrameRect(frame, writeBounds.copy()).copy();
        GifOptions frameGifOptions = TypeHelper.tryCast(options.deepClone(), GifOptions.class);
        frameGifOptions.setPalette(palette);
        byte bits = bitDepth;
        if ((bits & 0xff) == 0) {
            bits = (byte) frame.getBitsPerPixel();
        }
        frameGifOptions.setBitsPerPixel(bits & 0xff);
        BinaryWriter writer = this.output;
        // Decided on the per-frame clone, so it follows the caller's UseTransparency setting and
        // this frame's transparent color or alpha.
        boolean transparent = needsTransparency(frameGifOptions, frame);

        if (frame instanceof IGifFrameInternal) {
            IGifFrameInternal animationFrame = (IGifFrameInternal) frame;
            // For example a frame time of 250 ms becomes a delay of 25; the mask keeps the value
            // within the 16-bit field.
            GifControlBlock controlBlock = new GifControlBlock();
            // Frame time is kept in milliseconds, GIF delay in hundredths of a second
            controlBlock.setDelayTime(animationFrame.getFrameTime() / 10 & 0xffff);
            controlBlock.setHasTransparentColor(transparent);
            // Frame disposal values 0, 1 and 2 map to control block codes 1, 2 and 3; any other
            // value keeps the control block's default.
            switch (animationFrame.getDisposalMethod()) {
                case 0:
                    controlBlock.setDisposalMethod(1);
                    break;
                case 1:
                    controlBlock.setDisposalMethod(2);
                    break;
                case 2:
                    controlBlock.setDisposalMethod(3);
                    break;
                default:
                    break;
            }

            // The alpha byte is set to 0xff before the nearest-entry lookup in the global palette,
            // and the found index is narrowed to a byte.
            if (controlBlock.hasTransparentColor()) {
                int transparentArgb = frame.getTransparentColor().toArgb() | 0xff000000;
                controlBlock.setTransparentColorIndex((byte) palette.getNearestColorIndex(transparentArgb));
            }

            controlBlock.save(this.output.getBaseStream());
        } else if (transparent) {
            GifControlBlock controlBlock = new GifControlBlock();
            controlBlock.setHasTransparentColor(true);
            controlBlock.setTransparentColorIndex((byte) 0);
            controlBlock.setDisposalMethod(2);
            controlBlock.save(this.output.getBaseStream());
        }

        // No local table flags are packed, so raster frames always rely on the global table.
        byte descriptorFlags = GifFrame.packFlags(null, false, frameGifOptions.isInterlaced());
        GifFrame.writeImageDescriptor(writer, rect.copy(), descriptorFlags);
        GifFrame.writeRasterFrame(frame, writer, writeBounds.copy(), frameGifOptions);
    }

    /**
     * Clones the options, picks the global palette and bit depth, then writes the screen
     * descriptor, global color table, a loop extension and an XMP extension; a codec that is not
     * GifOptions ends in ArgumentException.
     */
    @Override
    protected void beginSave(RasterImage image, Stream stream, ImageCodec frameOptions, ImageExporter.Context context, Rectangle2 bounds, boolean appendToDocument) {
        GifOptions options = TypeHelper.tryCast(frameOptions, GifOptions.class);
        if (options != null) {
            this.options = (GifOptions) options.deepClone();

            byte packedValue;
            // A second clone supplies background color, transparency and color resolution, and is
            // closed when this block ends.
            try (GifOptions frameOptions1 = (GifOptions) this.options.deepClone()) {
                Rectangle2 imageBounds = ImageBoundsHelper.getBounds(image);
                imageBounds.setLeft(0);
                imageBounds.setTop(0);
                // Source bounds become the image size at origin, which sends computeFrameRect down
                // its offsetting path.
                this.options.setSourceBounds(imageBounds);

                // Empty bounds mean the whole image: a 320x200 image gives a 320x200 logical
                // screen.
                if (bounds.isEmpty()) {
                    bounds = this.options.getSourceBounds().copy();
                }

                // Reset so a reused saver starts without the palette and depth of an earlier save.
                bitDepth = 0;
                palette = null;
                boolean isZeroBackground = false;
                ColorPalette palette = this.options.getPalette();
                RasterImage3 image3d = TypeHelper.tryCast(image, RasterImage3.class);
                final ColorIndexMap backColor = frameOptions1.getBackgroundColor().isEmpty()
                        ? GifOptions.DEFAULT_BACKGROUND_COLOR
                        : frameOptions1.getBackgroundColor();

                // Correction builds a palette from the pixels, asking for 256 colors, only when
                // the image has no palette or a default one and reads as RasterImage3; it replaces
                // any palette from the options.
                if (this.options.isPaletteCorrection() && (image.getPalette() == null || PaletteFactory.isDefaultPalette(image.getPalette())) && image3d != null) {
                    palette = PaletteFactory.buildPalette(image3d, image.getBounds(), 256, false, backColor);

                    boolean zeroBack = needsTransparency(frameOptions1, image3d);
                    // For a new file that needs transparency, entries shift up by one and the last
                    // is dropped, so the count stays the same and entry 0 holds the background
                    // color.
                    if (!appendToDocument && zeroBack) {
                        // Reserve the first entry for the background color
                        int[] entries = palette.getEntries();
                        int[] newArgb = new int[entries.length];
                        newArgb[0] = backColor.toArgb();
                        System.arraycopy(entries, 0, newArgb, 1, entries.length - 1);
                        palette = new ArrayColorTable(newArgb);
                    }
                }

                if (palette != null) {
                    int firstColor = palette.getArgbColor(0);
                    // A first entry that is 0 or the background color makes index 0 the background
                    // index, though an image background color overrides this below.
                    if (firstColor == 0 || firstColor == backColor.toArgb()) {
                        this.options.setBackgroundColorIndex((byte) 0);
                    }

                    // bits counts halvings down to 2, so 2 << bits equals the count only for
                    // powers of two: 256 gives 7, 16 gives 3, 2 gives 0, while 12 gives 3 and
                    // fails because 2 << 3 is 16; 0, 1 and over 256 entries fail too.
                    int i = palette.getEntriesCount();
                    int bits = 0;
                    while (i > 2) {
                        i >>= 1;
                        bits++;
                    }

                    if (palette.getEntriesCount() == 1 || bits > 7 || (2 << bits) != palette.getEntriesCount()) {
                        throw new GifImageException("The color palette should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
                    }

                    // Depth is bits plus one: 256 entries give 8 and 16 give 4, while 2 entries
                    // give 1, raised to the minimum of 2 that this branch and the next enforce.
                    this.bitDepth = (byte) (bits + 1);
                    this.palette = palette;

                    // The options' sorted flag is carried into the screen descriptor's packed
                    // fields.
                    isZeroBackground = this.options.isPaletteSorted();
                    if ((this.bitDepth & 0xff) < 2) {
                        this.bitDepth = 2;
                    }

                } else if (image.getPalette() != null) {
                    // Round the palette size up to a power of two, at most 256 entries
                    bitDepth = 1;
                    // For example 5 entries take to through 2, 4 and 8 with bitDepth ending at 3;
                    // 300 entries reach 512 and bitDepth 9, which the clamp turns into 256 entries
                    // at depth 8.
                    int to = 2;
                    while (to < image.getPalette().getEntriesCount()) {
                        to <<= 1;
                        bitDepth++;
                    }

                    if ((bitDepth & 255) > 8) {
                        bitDepth = 8;
                        to = 256;
                    }

                    // Padding copies the existing colors and leaves the extra entries 0; after the
                    // clamp, colors past the first 256 are dropped.
                    if (to != image.getPalette().getEntriesCount()) {
                        int[] newArgb = new int[to];

                        final int[] colors = image.getPalette().getEntries();
                        System.arraycopy(colors, 0, newArgb, 0, MathUtils.min(newArgb.length, colors.length));

                        this.palette = new ArrayColorTable(newArgb);
                    } else {
                        this.palette = image.getPalette();
                    }

                    if ((bitDepth & 255) < 2) {
                        this.bitDepth = 2;
                    }

                    // For a GIF source the sorted flag follows the source image.
                    if (TypeHelper.isInstanceOf(image, GifImage.class)) {
                        isZeroBackground = (TypeHelper.tryCast(image, GifImage.class)).isPaletteSorted();
                    }
                } else if (!TypeHelper.isInstanceOf(image, GifImage.class)) {
                    this.palette = PaletteFactory.createDefaultPalette();
                    bitDepth = 8;
                }

                // Without a global palette the packed fields declare no table and take color
                // resolution from this.options; otherwise they carry the table size, its presence
                // and the sorted flag.
                packedValue = this.palette == null
                        ? GifScreenDescriptor.packFields(0, false, false, this.options.getColorResolution())
                        : GifScreenDescriptor.packFields(this.palette.getEntriesCount(), true, isZeroBackground, frameOptions1.getColorResolution());
            }

            // With an image background color and a global palette the background index is the
            // nearest entry to that color, otherwise the index from the options; width and height
            // are masked to the descriptor's 16 bits.
            if (image.hasBackgroundColor() && this.palette != null) {
                this.encoder = new GifScreenDescriptor(bounds.getWidth() & 65535, bounds.getHeight() & 65535,
                        packedValue, (byte) this.palette.getNearestColorIndex(image.getBackgroundColor().toArgb()), this.options.getPixelAspectRatio());
            } else {
                this.encoder = new GifScreenDescriptor(bounds.getWidth() & 65535, bounds.getHeight() & 65535,
                        packedValue, this.options.getBackgroundColorIndex(), this.options.getPixelAspectRatio());
            }

            // The writer is kept for the frame and end calls; the blocks below must follow the
            // descriptor in this order.
            this.output = new BinaryWriter(stream);

            this.encoder.write(this.output);
            // Global color table follows the screen descriptor
            if (this.palette != null) {
                GifIoHelper.writePalette(this.output, this.palette);
            }

            // A loop count of 1 writes no looping extension; any other value goes into an
            // application extension with the identifier and code shown.
            if (this.options.getLoopsCount() != 1) {
                ApplicationExtension ext = new ApplicationExtension();
                ext.setApplicationIdentifier("NETSCAPE");
                ext.setAuthenticationCode(TextEncodingFactory.getDefault().getBytes("2.0"));
                ext.setLoopsCount(this.options.getLoopsCount());
                ext.save(this.output.getBaseStream());
            }

            // Metadata gets its own application extension after the header blocks and before any
            // frame.
            XmpPacketWrapper xmp = XmpMetadataHelper.getXmpPacket(image, frameOptions);
            if (xmp != null) {
                ApplicationExtension ext = ApplicationExtension.fromXmp(xmp);
                ext.save(this.output.getBaseStream());
            }
            return;
        }

        throw new ArgumentException("value instance is expected", "GifOptions");
    }

    /**
     * Writes the 0x3b trailer and disposes the options only when a trailer is asked for, then cuts
     * the stream at the current position, dropping bytes left from longer earlier content, and
     * disposes the writer.
     */
    @Override
    protected void endSave(boolean appendToDocument, ImageExporter.Context context) {
        if (options.shouldWriteTrailer()) {
            output.writeByte((byte) 0x3b);
            options.dispose();
        }
        output.setLength(output.getPosition());
        output.dispose();
    }

    /**
     * Returns the frame rectangle relative to the write bounds: animation frames are placed at
     * their own left and top, intersected with the codec bounds, then shifted to the bounds'
     * corner; bounds (10,10,100,100) and an 80x80 frame at (50,60) give (50,60,60,50), then
     * (40,50,60,50).
     */
    private Rectangle2 computeFrameRect(RasterImage3 frame, Rectangle2 codecBounds) {
        if (options.getSourceBounds() != null) {
            Rectangle2 frameBounds = frame.getBounds().copy();
            if (frame instanceof IGifFrameInternal) {
                IGifFrameInternal animationFrame = (IGifFrameInternal) frame;
                frameBounds.setLocation(new Point2(animationFrame.getLeft(), animationFrame.getTop()));
            }

            Rectangle2 writeBounds = codecBounds.copy();
            writeBounds.intersect(frameBounds);
            writeBounds.offset(-codecBounds.getX(), -codecBounds.getY());
            return writeBounds;
        } else {
            // Without source bounds the frame is only clipped to a rectangle of the codec size at
            // the origin, with no shift.
            return Rectangle2.intersection(frame.getBounds(), new Rectangle2(Point2.getEmpty(), codecBounds.getSize()));
        }
    }
}

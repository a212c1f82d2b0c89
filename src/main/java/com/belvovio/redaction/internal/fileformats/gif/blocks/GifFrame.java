package com.belvovio.redaction.internal.fileformats.gif.blocks;

import com.belvovio.redaction.internal.imaging.AnimatedFrame;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.core.graphics.imaging.ImageOptions;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RasterSource;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.core.graphics.imaging.ResampleMode;
import com.belvovio.redaction.internal.core.graphics.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.core.graphics.imaging.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockWritable;
import com.belvovio.redaction.internal.fileformats.gif.GifImage;
import com.belvovio.redaction.internal.imageoptions.GifOptions;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryIntWriter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.buffers.BufferChecks;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.buffers.BufferDrawer;
import com.belvovio.redaction.internal.core.lib.imaging.internal.gifwriter.GifFrameWriter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.geometry.BoundsHelper;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifFrameUtils;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifIoHelper;
import com.belvovio.redaction.internal.c.a.i.internal.gif.ImageDataSource;
import com.belvovio.redaction.internal.c.a.i.internal.quantization.PaletteSizes;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.runtime.Constants;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.runtime.MathUtils;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.runtime.NumberFormatter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.OutStream;

import java.util.Arrays;

/**
 * GIF Frame main structure
 */
public final class GifFrame extends RasterImage2 implements GifBlockWritable, AnimatedFrame {
    private int width;
    private int height;
    private int left;
    private int top;
    private byte packedFlags;
    private byte bitsPerPixel2;
    private GifControlBlock graphicControl;
    private Rectangle2 cachedBounds = null;
    private int frameIndex;
    private int keyFrameIndex;
    private Rectangle2 changedRegion = null;

    /**
     * Initializes a new instance of the {@link GifFrame}  class. Top = 0; Left = 0.
     *
     * @param width  The width.
     * @param height The height.
     */
    public GifFrame(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Initializes a new instance of the {@link GifFrame}  class.
     *
     * @param left   The left.
     * @param top    The top.
     * @param width  The frameWidth.
     * @param height The height.
     */
    public GifFrame(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifFrame}  class.
     *
     * @param left     The left.
     * @param top      The top.
     * @param width    The frameWidth.
     * @param height   The height.
     * @param palette  The palette.
     * @param sort     if set to {@code true}, [sort].
     * @param interlaced    if set to {@code true}, [data contains interlaced pixels].
     * @param bitsPerPixel The color resolution, clamped to [2, 8].
     */
    public GifFrame(int left, int top, int width, int height, ColorPalette palette, boolean sort, boolean interlaced, byte bitsPerPixel) {
        this(null, left, top, width, height, palette, sort, interlaced, bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link GifFrame}  class.
     *
     * @param dataSource    The datasource.
     * @param left          The left.
     * @param top           The top.
     * @param width         The frameWidth.
     * @param height        The height.
     * @param palette       The palette.
     * @param sort          if set to {@code true}, [sort].
     * @param interlaced         if set to {@code true}, [data contains interlaced pixels].
     * @param bitsPerPixel The color resolution.
     */
    private GifFrame(ImageDataSource dataSource, int left, int top, int width, int height, ColorPalette palette, boolean sort, boolean interlaced, byte bitsPerPixel) {
        super(palette);
        // Width and height are cut to 16 bits, as the descriptor stores them, so 70000 becomes
        // 4464. Left and top are kept as given and are masked only when read.
        this.initialize(palette, left, top, width & 0xFFFF, height & 0xFFFF, sort, interlaced, bitsPerPixel);

        if (dataSource != null) {
            this.setDataSource(dataSource);
            dataSource.addBlock(this);
        }
    }

    /**
     * Selects the palette.
     *
     * @param localPalette  The local palette.
     * @param globalPalette The global palette.
     *
     * @return Effective color palette.
     */
    public static ColorPalette selectPalette(ColorPalette localPalette, ColorPalette globalPalette) {
        ColorPalette result = null;
        ColorPalette candidate = localPalette;
        // A local palette wins over the image's. With neither present the pixels cannot be
        // interpreted, so this throws.
        if (candidate == null) {
            candidate = globalPalette;
        }

        result = candidate;

        if (result == null) {
            throw new GifFormatException("Cannot process GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return result;
    }

    /**
     * Builds the packed byte of the image descriptor. A null palette leaves the table flag and
     * size bits clear, and a one-entry palette is rejected.
     */
    public static byte packFlags(ColorPalette palette, boolean sorted, boolean interlaced) {
        int flags = 0;
        if (palette != null) {
            if (palette.getEntryCount() == 1) {
                throw new IndexOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            int sizeBits = 0;
            // Counts halvings down to 2, so the low three bits hold log2(entries) - 1: 256 entries
            // give 7, 16 give 3 and 2 give 0. An odd count above 2 is rejected, such as 6 (6, then
            // 3), so only powers of two pass.
            for (int entryCount = palette.getEntryCount(); entryCount > 2; entryCount >>= 1) {
                if ((entryCount & 1) == 1) {
                    throw new IndexOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                sizeBits++;
            }

            flags |= sizeBits;
            // Bit 128 marks a local color table. Bit 32 below is the sort bit and 64 the interlace
            // bit, the same bits isSorted and isInterlaced read back.
            flags |= 128;
        }

        if (sorted) {
            flags |= 32;
        }

        if (interlaced) {
            flags |= 64;
        }

        return (byte) flags;
    }

    /**
     * Creates the specified data source.
     *
     * @param dataSource    The data source.
     * @param left          The left.
     * @param top           The top.
     * @param width         The frameWidth.
     * @param height        The height.
     * @param palette       The palette.
     * @param sort          if set to {@code true}, [sort].
     * @param interlaced         if set to {@code true}, [interlace].
     * @param bitsPerPixel        The color resolution.
     */
    public static GifFrame create(ImageDataSource dataSource, int left, int top, int width, int height, ColorPalette palette, boolean sort, boolean interlaced, byte bitsPerPixel) {
        return new GifFrame(dataSource, left, top, width, height, palette, sort, interlaced, bitsPerPixel);
    }

    public static void writeImageDescriptor(BinaryWriter writer, Rectangle2 rect, byte packedFlags) {
        BinaryIntWriter binaryIntWriter = null;
        // 44 is the GIF image separator. The four 16-bit fields and the packed byte that follow it
        // form the image descriptor.
        writer.writeByte((byte) 44);
        binaryIntWriter = new BinaryIntWriter(writer);
        binaryIntWriter.writeShort(rect.getLeft());
        binaryIntWriter.writeShort(rect.getTop());
        binaryIntWriter.writeShort(rect.getWidth());
        binaryIntWriter.writeShort(rect.getHeight());
        writer.writeByte(packedFlags);
    }

    public static void writeFrame(RasterImage3 raster, BinaryWriter writer, Rectangle2 imageRectangle, GifOptions output) {

        if (output == null) {
            throw new ArgumentNullException("gifSaveOptions");
        }

        ColorPalette colorPalette = output.getColorPalette();
        if (colorPalette == null) {
            throw new ArgumentNullException("palette");
        }

        if (!(output.getMaxDiff() >= 0 && output.getMaxDiff() <= 1000)) {
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        // This byte comes right after the descriptor and the optional local table, where GIF
        // expects the LZW minimum code size. writeTo fills it with the frame's bits per pixel.
        writer.writeByte((byte) output.getColorResolution());
        GifOptions options = output;
        Rectangle2 imageRect = imageRectangle;
        BinaryWriter binaryWriter = writer;
        RasterImage3 raster2 = raster;
        Rectangle2 cachedImageRect = imageRect.copy();
        Rectangle2 intersection2 = cachedImageRect, imageBounds = BoundsHelper.imageBounds(raster2);
        Rectangle2 destRect = intersection2.copy();
        // Clips the requested rectangle to the raster and moves it into raster-relative
        // coordinates. A rectangle wholly outside the raster becomes empty.
        destRect.intersect(imageBounds);
        destRect.translate(-imageBounds.getX(), -imageBounds.getY());
        Rectangle2 effectiveRect = destRect;
        // When bounds are supplied, a non-empty clip is widened back to the full requested
        // rectangle. An empty clip stays empty, and no pixels are drawn.
        if (options.getColorTableData() != null && !effectiveRect.isEmpty()) {
            effectiveRect.unionWith(cachedImageRect);
        }
        GifFrameWriter dataWriter = new GifFrameWriter(raster2, binaryWriter, cachedImageRect, options);
        try {
            if (effectiveRect.getWidth() > 0 && effectiveRect.getHeight() > 0) {
                boolean interlaced = options.getUserInput();
                GifFrame frame = TypeHelper.tryCast(raster2, GifFrame.class);
                ImageDataSource source = frame == null ? null : TypeHelper.tryCast(frame.getFrameSource(), ImageDataSource.class);
                if (source != null) {
                    // For a frame backed by an image data source, the scaled path is used only
                    // when that frame is not already interlaced. The flag tells the source which
                    // path is in use, and it is cleared again after drawing.
                    interlaced = !(frame.isInterlaced()) && options.getUserInput();
                    source.setFlag(!interlaced);
                }

                if (interlaced) {
                    BufferDrawer.drawScaled(effectiveRect, raster2.getWidth(), raster2.getHeight(), dataWriter, raster2);
                } else {
                    BufferDrawer.draw(effectiveRect, dataWriter, raster2);
                }

                if (source != null) {
                    source.setFlag(false);
                }
            }

            // The frame is finished even when nothing was drawn, and the writer is disposed in the
            // finally block whatever happens.
            dataWriter.finishFrame(true);
        } finally {
            dataWriter.dispose();
        }
    }

    @Override
    public long getSize() {
        return 4;
    }

    /**
     * Gets the GIF image frameWidth.
     *
     * @return Width of the GIF image.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the GIF image Height.
     *
     * @return Height of the GIF image.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the GIF image color resolution.
     *
     * @return Number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        this.ensureInitialized();
        return this.bitsPerPixel2 & 255;
    }

    /**
     * Gets the delay for this frame stored in ms.
     *
     * @return Delay in ms.
     */
    @Override
    public int getDelay() {
        GifControlBlock control = this.getGraphicControl();
        if (control == null) {
            return 10;
        }

        // GIF stores the delay in hundredths of a second, so a stored 5 reads as 50 ms. With no
        // control block, 10 ms is reported.
        return (control.getDelayTime() & 0xFFFF) * 10;
    }

    /**
     * Sets the delay for this frame in ms.
     *
     * @param value Delay in ms.
     */
    public void setDelay(final int value) {
        GifControlBlock control = this.getGraphicControl();
        if (control != null) {
            // Integer division drops the last digit, so 155 ms is stored as 15 and reads back as
            // 150. Without a control block the value is ignored.
            control.setDelayTime((value / 10) & 0xFFFF);
        }
    }


    /**
     * Gets a value indicating whether this instance is interlaced.
     *
     * @return {@code true} if this instance is interlaced; otherwise, {@code false}.
     */
    public boolean isInterlaced() {
        this.ensureInitialized();
        return (this.packedFlags & 255 & 64) != 0;
    }

    /**
     * Gets a value indicating whether this instance is sorted.
     *
     * @return {@code true} if this instance is sorted; otherwise, {@code false}.
     */
    public boolean isSorted() {
        this.ensureInitialized();
        return (this.packedFlags & 255 & 32) != 0;
    }

    public byte getBitsPerPixel2() {
        this.ensureInitialized();
        return this.bitsPerPixel2;
    }

    public void setBitsPerPixel(byte value) {
        this.ensureInitialized();
        // Accepts 2 to 8, read as an unsigned byte. Any other value throws and the old value is
        // kept.
        if ((value & 255) >= 2 && (value & 255) <= 8) {
            this.bitsPerPixel2 = value;
        } else {
            throw new IndexOutOfRangeException("value", Constants.concat("GifFrameBitsPerPixel is out of range [1, 4, 8] :", NumberFormatter.format(value)));
        }
    }


    /**
     * Gets the frame left position.
     *
     * @return Left offset.
     */
    public int getLeft() {
        return this.left;
    }

    /**
     * Sets the frame left position.
     *
     * @param value Left offset.
     */
    public void setLeft(final int value) {
        this.left = value;
    }


    /**
     * Gets the frame top position.
     *
     * @return Top offset.
     */
    public int getTop() {
        return this.top;
    }

    /**
     * Sets the frame top position.
     *
     * @param value Top offset.
     */
    public void setTop(final int value) {
        this.top = value;
    }

    /**
     * Gets the Y-offset of this frame on the parent image.
     * 
     * @return Y-offset.
     */
    @Override
    public int getOffsetY() {
        // setLeft and setTop can store any int. The mask keeps the reported offset in 0..65535, so
        // -1 reads as 65535.
        return this.top & 0xFFFF;
    }

    /**
     * Gets the X-offset of this frame on the parent image.
     *
     * @return X-offset.
     */
    @Override
    public int getOffsetX() {
        return this.left & 0xFFFF;
    }

    public Rectangle2 getBounds() {
        // Prefers bounds set through setBounds, then the parent's bounds, then this frame's own.
        Rectangle2 bounds = this.cachedBounds;
        if (bounds == null) {
            RasterImage parent = this.getParent();
            bounds = parent != null ? BoundsHelper.boundsOf(parent) : null;
        }

        if (bounds == null) {
            bounds = BoundsHelper.boundsOf(this);
        }

        return bounds;
    }


    public void setBounds(Rectangle2 bounds) {
        this.cachedBounds = bounds != null ? bounds.copy() : null;
    }

    /**
     * Gets the frame rectangle.
     *
     * @return The frame rectangle.
     */
    public Rectangle2 getFrameRectangle() {
        return new Rectangle2((int) this.left & 0xFFFF, (int) this.top & 0xFFFF, this.width, this.height);
    }

    /**
     * Sets the frame rectangle.
     *
     * @param value The frame rectangle.
     */
    public void setFrameRectangle(Rectangle2 value) {
        // Masks every field to an unsigned 16-bit value, the range the image descriptor holds.
        this.left = value.getLeft() & '\uffff';
        this.top = value.getTop() & '\uffff';
        this.width = value.getWidth() & '\uffff';
        this.height = value.getHeight() & '\uffff';
    }

    /**
     * Gets the disposal method that has to be applied to this frame.
     *
     * @return Method of disposing of current frame.
     */
    @Override
    public int getDisposalMethod() {
        GifControlBlock control = this.getGraphicControl();
        if (control == null) {
            return 1;
        } else {
            // Maps GIF disposal 2 to 1 and 3 to 2, while 0, 1 and any other value map to 0. A
            // frame with no control block reports 1.
            switch (control.getDisposalMethod()) {
                case 2:
                    return 1;
                case 3:
                    return 2;
                default:
                    return 0;
            }
        }
    }

    @Override
    public boolean hasTransparency() {
        return this.hasAlpha() || this.isIndexed();
    }

    /**
     * Gets the graphic control extension block.
     * If none is attached, the blocks preceding this frame in the parent image are searched:
     * the nearest control block is returned, or null if a frame comes first.
     *
     * @return The graphic control extension block or null.
     */
    public GifControlBlock getGraphicControl() {
        GifControlBlock graphicControl = this.graphicControl;
        if (graphicControl == null && TypeHelper.isInstance(this.getParent(), GifImage.class)) {
            GifImage image = (GifImage) this.getParent();
            int blockIndex = image.indexOfBlock(this);
            if (blockIndex > 0) {
                // Walks back to the nearest control block or frame. A frame found first yields
                // null, so a control block applies only to the frame right after it. A frame at
                // index 0, or one outside a GifImage, gets only its own field.
                for (int i = blockIndex - 1; i >= 0; --i) {
                    GifBlockWritable block = image.getBlock(i);
                    if (TypeHelper.isInstance(block, GifControlBlock.class) || TypeHelper.isInstance(block, GifFrame.class)) {
                        return TypeHelper.tryCast(block, GifControlBlock.class);
                    }
                }
            }
        }

        return graphicControl;
    }

    @Override
    public boolean isIndexed() {
        GifControlBlock control = this.getGraphicControl();
        return control != null && control.hasTransparentColor();
    }

    @Override
    public ColorIndexMap getDefaultColor() {
        ColorIndexMap color = ColorIndexMap.createEmpty();
        Integer integer = this.getTransparentIndex();
        if (integer != null) {
            int intValue = integer;
            ColorPalette palette = this.getEffectivePalette();
            // An index at or beyond the palette size yields the empty color rather than an
            // exception. getEffectivePalette still throws when no palette exists at all.
            if (intValue < palette.getEntryCount()) {
                palette.getEntry(intValue).copyTo(color);
            }
        }

        return color;
    }

    @Override
    public void setDefaultColor(ColorIndexMap color) {
        ColorPalette palette = this.getEffectivePalette();
        this.setTransparentColor(color.getIndex(), palette);
    }

    public Integer getTransparentIndex() {
        Integer index = null;
        GifControlBlock control = this.getGraphicControl();
        if (control != null && control.hasTransparentColor()) {
            // Masked so the stored byte reads as 0..255.
            index = control.getTransparentIndex() & 0xFF;
        }

        return index;
    }

    public ColorPalette getImagePalette() {
        RasterImage parent = this.getParent();
        return parent != null ? parent.getColorPalette() : null;
    }

    @Override
    public ColorIndexMap getPalette() {
        RasterImage parent = this.getParent();
        ColorIndexMap color = parent != null ? parent.getPalette() : null;
        if (color == null) {
            color = ColorIndexMap.createEmpty();
        }

        return color;
    }

    @Override
    public void setPalette(ColorIndexMap color) {
        if (TypeHelper.isInstance(this.getParent(), GifImage.class)) {
            ((GifImage) this.getParent()).setPalette(color);
        }
    }

    @Override
    public ImageOptions getImageOptions() {
        RasterImage parent = this.getParent();
        GifOptions options = parent instanceof GifImage ? ((GifImage) parent).getOptions() : null;
        if (options == null) {
            options = (GifOptions) super.getImageOptions();
        }

        return options;
    }

    @Override
    public ImageCodec getCodec() {
        return this.getParent() != null ? ((GifImage) this.getParent()).getOptions().getCodec() : null;
    }

    @Override
    public RasterImage3 deepCopy() {
        GifFrame copy = this.composeFrame(true);
        if (copy == this) {
            copy = new GifFrame(this.left, this.top, this.width, this.height);
            copy.setValue(this.getSourceSettings());
            if (this.getParent() != null) {
                copy.setParent(this.getParent());
            }

            copy.drawInto(new Point2(0, 0), this, this.getClipBounds(), (byte) -1);
        }

        // The composed copy gets a fresh control block built from cleared flags and marked
        // non-transparent. Only this frame's delay carries over.
        copy.graphicControl = new GifControlBlock();
        copy.graphicControl.setPackedFlags(GifControlBlock.packFlags(false, false, 0));
        copy.graphicControl.setTransparent(false);
        copy.setDelay(this.getDelay());
        return copy;
    }

    @Override
    public ColorPalette getFirstFrame() {
        RasterImage parent = this.getParent();
        return parent != null ? parent.getColorPalette() : this.getColorPalette();
    }

    @Override
    public boolean hasFrame(ColorPalette palette) {
        boolean hasParent = this.getParent() != null;
        // The palette is pushed to the parent. A frame without a parent changes nothing and
        // returns false.
        if (hasParent) {
            this.getParent().setColorPalette(palette);
        }

        return hasParent;
    }

    /**
     * Recomputes the frame offset inside a container of the given size for the given transform type.
     */
    public void alignTo(int transformType, RegionComparer size) {
        int newLeft;
        int newTop;

        switch (transformType) {
            case 1:
            case 15:
                // Cases share formulas in pairs. Here the new left uses the container height and
                // the old top, and the new top takes the old left. This method does not swap width
                // and height.
                newLeft = size.getHeight() - this.height - (this.top & 0xFFFF);
                newTop = this.left & 0xFFFF;
                break;
            case 2:
            case 12:
                // Example: in a 100x50 container, a 10x5 frame at (20, 10) moves to (100 - 10 -
                // 20, 50 - 5 - 10) = (70, 35).
                newLeft = size.getWidth() - this.width - (this.left & 0xFFFF);
                newTop = size.getHeight() - this.height - (this.top & 0xFFFF);
                break;
            case 3:
            case 13:
                newLeft = this.top & 0xFFFF;
                newTop = size.getWidth() - this.width - (this.left & 0xFFFF);
                break;
            case 4:
            case 10:
                newLeft = size.getWidth() - this.width - (this.left & 0xFFFF);
                newTop = this.top & 0xFFFF;
                break;
            case 5:
            case 11:
                newLeft = this.top & 0xFFFF;
                newTop = this.left & 0xFFFF;
                break;
            case 6:
            case 8:
                newLeft = this.left & 0xFFFF;
                newTop = size.getHeight() - this.height - (this.top & 0xFFFF);
                break;
            case 7:
            case 9:
                newLeft = size.getHeight() - this.height - (this.top & 0xFFFF);
                newTop = size.getWidth() - this.width - (this.left & 0xFFFF);
                break;
            default:
                return;
        }
        // Results are masked to 16 bits, so a frame larger than the room left wraps instead of
        // going negative: -3 becomes 65533. Unknown transform types return early and keep the
        // offset.
        this.left = newLeft & 0xFFFF;
        this.top = newTop & 0xFFFF;
    }

    public ColorPalette getEffectivePalette() {
        return selectPalette(this.getColorPalette(), this.getImagePalette());
    }

    @Override
    public void write(OutStream stream) {
    }

    @Override
    protected void writeTo(OutStream stream) {
        this.ensureInitialized();

        try (final BinaryWriter writer = new BinaryWriter(stream)) {
            Rectangle2 frameRect = this.getFrameRectangle();
            Rectangle2 frameRect1 = frameRect.copy();
            // Restrict the written area to the changed region, if any
            if (this.changedRegion != null) {
                frameRect1.intersect(changedRegion);
            }

            // The descriptor gets the possibly reduced rectangle, and writeFrame receives the same
            // one, so the header and the pixel data agree.
            writeImageDescriptor(writer, frameRect1, this.packedFlags);
            ColorPalette colorPalette = this.getColorPalette();
            if (colorPalette != null) {
                // A local table is written only when the frame has its own palette. The pixels are
                // still encoded against the effective palette, which may be the image's.
                GifIoHelper.writePalette(writer, colorPalette);
            }

            GifOptions options = new GifOptions();
            options.setUserInput(this.isInterlaced());
            options.setFrameDelay(0);
            options.setColorResolution(this.getBitsPerPixel());
            options.setPalette(this.getEffectivePalette());
            // Non-null bounds make writeFrame widen a non-empty clip back to the full requested
            // rectangle.
            options.setColorTableData(this.getBounds());
            writeFrame(this, writer, frameRect1, options);
        }
    }

    @Override
    protected void onResize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette) {
        // Only a frame with a transparent color re-points it. The index is resolved against the
        // new palette, or against the effective one when none is given, before the base class
        // runs.
        if (this.isIndexed()) {
            int colorIndex = this.getDefaultColor().getIndex();
            int index = colorIndex;
            ColorPalette palette = newPalette;
            if (palette == null) {
                palette = this.getEffectivePalette();
            }

            this.setTransparentColor(index, palette);
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected void applyPalette(ColorPalette oldPalette, ColorPalette newPalette) {
        // Keeps the existing sort and interlace bits while the table bits follow the new palette.
        // A palette whose size is not a power of two throws here, before the base class applies
        // it.
        this.packedFlags = packFlags(newPalette, (this.packedFlags & 32) > 0, (this.packedFlags & 64) > 0);
        if (this.isBitsPerPixelDerived()) {
            ColorPalette palette = newPalette;
            if (palette == null) {
                palette = this.getEffectivePalette();
            }

            // setBitsPerPixel accepts only 2 to 8, so the derived value must fall in that range.
            this.setBitsPerPixel((byte) PaletteSizes.getLog2(palette));
        }

        super.applyPalette(oldPalette, newPalette);
    }

    /**
     * Needs either an existing control block or a GifImage parent and throws otherwise. The color
     * is mapped to a palette index and stored as a byte.
     */
    private void setTransparentColor(int color, ColorPalette palette) {
        GifControlBlock control = this.getGraphicControl();
        if (control == null) {
            if (!(this.getParent() instanceof GifImage)) {
                throw new InvalidStateException("The block does not belong to any image so transparent color could not be set.");
            }

            GifImage image = (GifImage) this.getParent();
            int blockIndex = image.indexOfBlock(this);
            if (blockIndex >= 0) {
                GifControlBlock newControl = new GifControlBlock();
                newControl.setTransparentIndex((byte) palette.getEntryIndex(color));
                newControl.setTransparent(true);
                // Inserted at the frame's own index, the new block sits directly before the frame,
                // where getGraphicControl finds it on the next call. If the frame is not among the
                // image's blocks, nothing is inserted.
                image.insertBlock(blockIndex, newControl);
            }
        } else {
            control.setTransparentIndex((byte) palette.getEntryIndex(color));
            control.setTransparent(true);
        }
    }

    /**
     * Initializes the specified frameWidth.
     *
     * @param palette          The palette.
     * @param left             The left offset.
     * @param top              The top offset.
     * @param width            The frameWidth.
     * @param height           The height .
     * @param sort             if set to [sort].
     * @param interlaced       if set to [data contains interlaced frameBounds].
     * @param bitsPerPixel The color resolution.
     */
    private void initialize(ColorPalette palette, int left, int top, int width, int height, boolean sort, boolean interlaced, byte bitsPerPixel) {
        this.packedFlags = packFlags(palette, sort, interlaced);
        this.left = left;
        this.top = top;
        // Clamps to 2..8 with the byte read as unsigned: 1 becomes 2, 12 becomes 8, and (byte) -1,
        // read as 255, becomes 8.
        if ((bitsPerPixel & 255) > 8) {
            this.bitsPerPixel2 = 8;
        } else if ((bitsPerPixel & 255) < 2) {
            this.bitsPerPixel2 = 2;
        } else {
            this.bitsPerPixel2 = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Builds a frame of the full image size composed from the preceding frames
     * according to their disposal methods, with this frame drawn on top.
     *
     * @param flag whether the frame and key frame indices of all pages are recomputed first
     * 
     * @return The composed frame, or this frame when the image has fewer than two pages.
     */
    private GifFrame composeFrame(boolean flag) {
        if (flag) {
            RasterImage parent = this.getParent();
            if (parent instanceof GifImage) {
                RasterImage[] pages = ((GifImage) parent).getPages();
                if (pages != null) {
                    int keyIndex = 0, index = 0;
                    RasterImage[] pageArray = pages;
                    int pageCount = pageArray.length;

                    for (int p = 0; p < pageCount; ++p) {
                        GifFrame page = (GifFrame) pageArray[p];
                        if (index > 0) {
                            GifControlBlock control = page.getGraphicControl();
                            if (control != null) {
                                switch (control.getDisposalMethod()) {
                                    case 0:
                                    case 2:
                                        // Disposal 0 or 2 makes this page its own key frame,
                                        // disposal 3 reaches back two pages, and any other value
                                        // keeps the previous key. The first page always gets key
                                        // 0.
                                        keyIndex = index;
                                        break;
                                    case 3:
                                        keyIndex = MathUtils.max(0, index - 2);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        page.keyFrameIndex = keyIndex;
                        page.frameIndex = index;
                        ++index;
                    }
                }
            }
        }

        GifImage image = (GifImage) this.getParent();
        GifFrame result;
        if (image != null && image.getPageCount() >= 2) {
            GifControlBlock control = this.getGraphicControl();
            if (control != null && control.getDisposalMethod() == 2) {
                result = new GifFrame(0, 0, image.getWidth() & 0xFFFF, image.getHeight() & 0xFFFF);
                boolean failed = true;
                try {
                    int[] argb = new int[result.width];
                    int background = this.getPalette().getIndex();
                    // The fill value is the index of the parent's palette map. When it is 0 the
                    // rows are left as created.
                    if (background != 0) {
                        Arrays.fill(argb, background);

                        for (int i = 0; i < result.height; ++i) {
                            result.writeArgbPixels(new Rectangle2(0, i, result.width, 1), argb);
                        }
                    }

                    failed = false;
                } finally {
                    // Closes the partly built canvas only if filling threw, so the exception
                    // propagates without leaving the new frame open.
                    if (failed) {
                        result.close();
                    }
                }
            } else {
                // Without background disposal of its own, the frame starts from a blank full-size
                // canvas when it is its own key frame, and otherwise from the composed previous
                // page. The recursion relies on indices set by an earlier call with flag set, and
                // it goes as deep as frameIndex minus keyFrameIndex.
                result = this.keyFrameIndex == this.frameIndex ?
                        new GifFrame(0, 0, image.getWidth() & 0xFFFF, image.getHeight() & 0xFFFF)
                        :
                        ((GifFrame) image.getPages()[this.frameIndex - 1]).composeFrame(false);
            }

            result.setValue(this.getSourceSettings());
            result.setParent(image);
            result.graphicControl = this.getGraphicControl();
            // The frame is drawn at its own offset on top of the composed background, so the
            // result has the full image size.
            result.drawInto(new Point2(this.left & 0xFFFF, this.top & 0xFFFF), this, this.getClipBounds(), (byte) -1);
        } else {
            result = this;
        }

        return result;
    }

    @Override
    public void setFrameWithColorMode(RasterSource source, RegionComparer comparer) {
        // New pixels invalidate the region left by the last transform, so the next write covers
        // the whole frame again.
        this.changedRegion = null;
        super.setFrameWithColorMode(source, comparer);
    }

    @Override
    public void applyTransform(int newWidth, int newHeight, ResampleMode resampleMode) {
        Rectangle2 oldRect = this.getFrameRectangle();
        GifFrameUtils.normalizeFrame(this);
        Rectangle2 normalizedRect = this.getFrameRectangle();
        // Scale factors come from the normalized rectangle, but the region scaled below is the
        // rectangle from before normalization. Example: a normalized width of 200 and a newWidth
        // of 100 give scaleX 0.5.
        final double scaleX = (double) newWidth / normalizedRect.getWidth();
        final double scaleY = (double) newHeight / normalizedRect.getHeight();
        super.applyTransform(newWidth, newHeight, resampleMode);
        if (!BufferChecks.isEmpty(this)) {
            Rectangle2 region = oldRect.copy();
            // Enlarge the old frame area slightly before scaling it to the new size
            region.inflate(TypeHelper.toInt((region.getWidth() * 0.075)), TypeHelper.toInt((region.getHeight() * 0.075)));
            // Adding 0.5 before conversion rounds to the nearest pixel when the conversion
            // truncates.
            int scaledX = TypeHelper.toInt((region.getX() * scaleX + 0.5));
            int scaledY = TypeHelper.toInt((region.getY() * scaleY + 0.5));
            int scaledWidth = TypeHelper.toInt((region.getWidth() * scaleX + 0.5));
            int scaledHeight = TypeHelper.toInt((region.getHeight() * scaleY + 0.5));
            Rectangle2 scaledRegion = new Rectangle2(scaledX, scaledY, scaledWidth, scaledHeight);
            scaledRegion.intersect(new Rectangle2(0, 0, newWidth, newHeight));
            // Recorded so that the next writeTo emits only this region. setFrameWithColorMode
            // clears it, and an empty buffer leaves any earlier region in place.
            this.changedRegion = scaledRegion;
        }
    }
}

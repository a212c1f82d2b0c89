/*
 * Models a GIF as an ordered list of writable blocks, such as extensions, graphic control blocks
 * and frames, and exposes the frames as the pages of a multi-page raster image. Block edits made
 * through the public methods go through insertBlockChecked or removeBlockCore, which rebuild the
 * frame list and page array in refreshImageBlocks while keeping the same frame active. Edits such
 * as crop, rotateFlip and the grayscale palette pass run under syncRoot between begin and end
 * calls; crop and rotateFlip then push the new size into the header through onResize. writeTo
 * emits the header, the global palette and each block in list order, regenerating the XMP
 * extension from the current metadata first and ending with the trailer byte.
 */
package com.belvovio.redaction.internal.fileformats.gif;

import com.belvovio.redaction.internal.imaging.ArrayColorTable;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.MultiPageImage;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.ResampleMode;
import com.belvovio.redaction.internal.imaging.StageSource;
import com.belvovio.redaction.internal.c.a.i.coreexceptions.ImageException;
import com.belvovio.redaction.internal.c.a.i.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.fileformats.gif.blocks.ApplicationExtension;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifControlBlock;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifFrame;
import com.belvovio.redaction.internal.c.a.i.imagefilters.filteroptions.FilterOptions;
import com.belvovio.redaction.internal.imageoptions.GifOptions;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.c.a.i.internal.bounds.BoundsHelper;
import com.belvovio.redaction.internal.c.a.i.internal.encoding.TextEncodingFactory;
import com.belvovio.redaction.internal.c.a.i.internal.frames.FrameCollector;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifFrameUtils;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifHeader;
import com.belvovio.redaction.internal.c.a.i.internal.gif.GifIoHelper;
import com.belvovio.redaction.internal.c.a.i.internal.locking.ImageLock;
import com.belvovio.redaction.internal.c.a.i.internal.metadata.ApplicationDataReader;
import com.belvovio.redaction.internal.c.a.i.internal.operations.OperationScope;
import com.belvovio.redaction.internal.c.a.i.internal.operations.RenderSettings;
import com.belvovio.redaction.internal.common.core.imaging.internal.pipeline.DelegatingPipeline;
import com.belvovio.redaction.internal.c.a.i.internal.text.Constants;
import com.belvovio.redaction.internal.c.a.i.internal.text.IntFormatter;
import com.belvovio.redaction.internal.c.a.i.internal.types.TypeHelper;
import com.belvovio.redaction.internal.c.a.i.system.Disposable;
import com.belvovio.redaction.internal.c.a.i.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.i.system.io.ByteArrayStream;
import com.belvovio.redaction.internal.c.a.i.system.io.OutputStream;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpMetadata;

import java.util.Iterator;

/**
 * Represents a GIF image built from GIF blocks.
 */
public final class GifImage extends StageSource implements MultiPageImage {
    /**
     * Every block in file order; writeTo emits them in this order, and the frame list is derived
     * from it.
     */
    private final GenericList<GifBlockWritable> blocks = new GenericList<GifBlockWritable>();
    /**
     * Frames only, in the order they occur in blocks; cleared and refilled by refreshImageBlocks
     * after each block change.
     */
    private final GenericList<GifFrame> imageBlocks = new GenericList<GifFrame>();

    private GifHeader header;
    /**
     * After refreshImageBlocks this is a position in the frame list, not in blocks;
     * getActiveImageBlock falls back to the first frame when it is out of range.
     */
    private int activeIndex;
    private GifOptions options;
    /**
     * Same frames as imageBlocks, as an array that refreshImageBlocks replaces rather than edits;
     * null after onClear, which getPageCount reports as zero pages.
     */
    private RasterImage[] pages;

    private GifImage(GifHeader header, Iterable<GifBlockWritable> blocks, ColorPalette palette) {
        this(header, blocks, palette, null);
    }

    /**
     * The blocks iterable is walked twice, once in initialize and once here for XMP, so it must
     * yield the same blocks on each pass.
     */
    private GifImage(GifHeader header, Iterable<GifBlockWritable> blocks, ColorPalette palette, GifOptions options) {
        super(palette);
        this.initialize(header, blocks, options);
        for (final GifBlockWritable block : blocks) {

            if (block instanceof ApplicationExtension) {
                ApplicationExtension ext = (ApplicationExtension) block;
                try {
                    // Each XMP-flagged application extension is parsed in turn, so a later
                    // readable one replaces an earlier one; any RuntimeException while parsing is
                    // swallowed, so damaged XMP data does not stop the image from loading.
                    if (ApplicationExtension.isXmp(ext)) {
                        byte[] applicationData = ext.getApplicationData();
                        this.setXmp(new ApplicationDataReader(new ByteArrayStream(applicationData, 0, applicationData.length - 0x101), true).readEntries());
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        this.setPipeline(new DelegatingPipeline(this));
    }

    /**
     * Creates new instance of GifImage
     *
     * @param header  Gif header.
     * @param blocks  Gif blocks.
     * @param palette Gif palette.
     * @return Returns new instance of GifImage
     */
    public static GifImage create(GifHeader header, Iterable<GifBlockWritable> blocks, ColorPalette palette) {
        return new GifImage(header, blocks, palette);
    }

    /**
     * Creates new instance of GifImage
     *
     * @param header  Gif header.
     * @param blocks  Gif blocks.
     * @param palette Gif palette.
     * @param options Gif options.
     * @return Returns new instance of GifImage
     */
    public static GifImage create(GifHeader header, Iterable<GifBlockWritable> blocks, ColorPalette palette,
                                  GifOptions options) {
        return new GifImage(header, blocks, palette, options);
    }

    private void initialize(GifHeader gifHeader, Iterable<GifBlockWritable> imageBlocks, GifOptions gifOptions) {
        this.header = gifHeader;
        boolean flag = true;
        int index = 0;
        for (GifBlockWritable gifBlockWritable : imageBlocks) {
            this.blocks.add(gifBlockWritable);
            // Claims each raster block, so insertBlockChecked will later refuse to put it into
            // another image.
            if (TypeHelper.isInstance(gifBlockWritable, RasterImage.class)) {
                ((RasterImage) gifBlockWritable).setOwner(this);
            }

            if (flag && TypeHelper.isInstance(gifBlockWritable, GifFrame.class)) {
                this.activeIndex = index;
                flag = false;
            }

            index += 1;
        }

        // Without caller options, settings are derived from the header; the loop count is pushed
        // into the block list only when the caller supplied options, which may append, update or
        // remove a loop extension.
        GifOptions gifOptions1 = gifOptions;
        if (gifOptions1 == null) {
            gifOptions1 = GifOptions.load(gifHeader, null);
        }

        this.options = gifOptions1;
        if (gifOptions != null) {
            this.setLoopCount(gifOptions.getLoopCount());
        }

        // Passing null matches no frame, so the frame list is built and the active index ends up
        // as 0.
        this.refreshImageBlocks(null);
    }

    @Override
    public long getFormatType() {
        return 4L;
    }

    /**
     * Gets the looping flag, held in the options' interlaced value.
     *
     * @return the flag value.
     */
    public boolean isLooping() {
        this.checkState(OperationScope.current());

        return this.options.getInterlaced();
    }

    /**
     * Sets the looping flag, held in the options' interlaced value.
     *
     * @param looping the flag value.
     */
    public void setLooping(boolean looping) {
        this.options.setInterlaced(looping);

        this.checkState(OperationScope.current());
    }

    /**
     * Gets a value indicating whether this image has global color table.
     *
     * @return {@code true} if global color table exists; otherwise, {@code false}.
     */
    public boolean hasGlobalColorTable() {
        this.checkState(OperationScope.current());

        return this.header.hasGlobalColorTable();
    }

    /**
     * Sets the loop count of the Gif image.
     *
     * @param value loops count; 1 removes the loop extension.
     */
    public void setLoopCount(int value) {
        ApplicationExtension applicationExtension = null;
        // Only the first application extension recognised as a loop extension is used.
        for (GifBlockWritable actualGifBlockWritable : this.getBlocksSnapshot()) {
            if (TypeHelper.isInstance(actualGifBlockWritable, ApplicationExtension.class)) {
                ApplicationExtension extensionBlock = (ApplicationExtension) actualGifBlockWritable;
                if (ApplicationExtension.isNetscapeLoop(extensionBlock)) {
                    applicationExtension = extensionBlock;
                    break;
                }
            }
        }

        // A count of 1 drops the extension entirely; when none exists nothing is added either, so
        // setLoopCount(1) on an image without one leaves its blocks untouched.
        if (value == 1 && applicationExtension != null) {
            this.removeBlockCore(applicationExtension);
        }

        // Checked after the removal branch, which cannot run for a negative value, so a rejected
        // call changes nothing.
        if (value < 0) {
            throw new GifFormatException("Loops count must be positive");
        }

        if (value != 1) {
            // A new extension is appended after the last block through addBlock; for example
            // setLoopCount(0) on an image without one adds an extension with id NETSCAPE,
            // authentication code bytes of the ASCII text 2.0 and loop count 0.
            if (applicationExtension == null) {
                ApplicationExtension newExtension = new ApplicationExtension();
                newExtension.setApplicationId("NETSCAPE");
                newExtension.setAuthCode(TextEncodingFactory.getAscii().getBytes("2.0"));
                newExtension.setLoopCount(value);
                this.addBlock(newExtension);
            } else {
                applicationExtension.setLoopCount(value);
            }
        }

    }

    @Override
    public int getPageCount() {
        this.checkState(OperationScope.current());
        RasterImage[] frames = this.getPages();
        return frames != null ? frames.length : 0;
    }

    /**
     * Gets the frames of the image as pages.
     *
     * @return Pages of multipage image.
     */
    @Override
    public RasterImage[] getPages() {
        // Returns the cached array itself; block edits replace it with a new array rather than
        // modifying it.
        return pages;
    }

    /**
     * Returns active frame of the image.
     *
     * @return Returns active frame of the image
     */
    @Override
    public RasterImage getActiveFrame() {
        this.checkState(OperationScope.current());

        return this.getActiveImageBlock();
    }

    public GifBlockWritable[] getBlocks() {
        checkState(OperationScope.current());

        return this.blocks.toArray(new GifBlockWritable[0]);
    }

    /**
     * Gets image codec.
     *
     * @return Image codec.
     */
    @Override
    public ImageCodec getCodec() {
        this.checkState(OperationScope.current());

        return this.options.getCodec();
    }

    /**
     * Returns the frame at the active index, or the first frame if there is no such frame.
     */
    public GifFrame getActiveImageBlock() {
        this.checkState(OperationScope.current());

        GifFrame result = null;
        int index = 0;

        for (GifFrame block : this.getImageBlocks()) {
            // The first frame is always taken and then replaced only by the frame at activeIndex:
            // with frames A, B, C, D and activeIndex 2, A is taken, B skipped, C taken and D
            // skipped, giving C; with activeIndex 7, A is kept. No frames gives null.
            if (index++ != activeIndex && result != null) {
                continue;
            }
            result = block;
        }

        return result;
    }

    /**
     * Returns image background color.
     *
     * @return Background color.
     */
    @Override
    public ColorIndexMap getBackgroundColor() {
        ColorIndexMap backgroundColor = ColorIndexMap.empty();
        ColorPalette palette = this.getPalette();
        // The header holds the index as a signed byte, so it is masked to 0..255 and must lie
        // within the palette: byte -1 reads as 255, valid for a 256-entry palette but yielding the
        // empty color for a 16-entry one.
        if (palette != null && (this.header.getBackgroundIndex() & 0xFF) < palette.getCount()) {
            backgroundColor = palette.getColor((this.header.getBackgroundIndex() & 0xFF));
        }

        this.checkState(OperationScope.current());
        return backgroundColor;
    }

    /**
     * @param value Background color.
     */
    @Override
    public void setBackgroundColor(ColorIndexMap value) {
        if (this.getPalette() != null) {
            // The palette index is narrowed to a byte, so 255 is stored as -1 and read back as 255
            // by the mask in getBackgroundColor. Without a palette the header is left unchanged.
            this.header.setBackgroundIndex((byte) this.getPalette().indexOf(value));
        }

        this.checkState(OperationScope.current());
    }

    @Override
    public boolean isIndexed() {
        this.checkState(OperationScope.current());
        GifFrame actualGifFrame = this.getActiveImageBlock();
        // False when the image has no frames.
        return actualGifFrame != null && actualGifFrame.isIndexed();
    }

    @Override
    public ColorIndexMap getDefaultColor() {
        this.checkState(OperationScope.current());
        GifFrame actualGifFrame = this.getActiveImageBlock();
        // The empty color when the image has no frames.
        return (actualGifFrame != null) ? actualGifFrame.getDefaultColor() : ColorIndexMap.empty();
    }

    @Override
    public boolean isBackgroundEmpty() {
        this.checkState(OperationScope.current());
        // This holds when there is no palette or the header index lies outside it, since both make
        // getBackgroundColor return the empty color.
        return ColorIndexMap.isEqual(getBackgroundColor(), ColorIndexMap.empty());
    }

    /**
     * Gets bounds of the image.
     *
     * @return bounds of the image.
     */
    public Rectangle2 getBounds() {
        return BoundsHelper.boundsOf(this);
    }

    /**
     * Gets gif options.
     *
     * @return GifOptions value.
     */
    public GifOptions getOptions() {
        return options;
    }

    @Override
    public boolean hasTransparency() {
        // Any frame with transparency decides the answer; the base class is consulted only when no
        // frame has it.
        Iterator iterator = blocks.getIterator();
        while (iterator.hasNext()) {
            GifBlockWritable block = (GifBlockWritable) iterator.next();
            if ((block instanceof GifFrame) && ((GifFrame) block).hasTransparency()) {
                return true;
            }
        }
        return super.hasTransparency();
    }

    public GifBlockWritable[] getBlocksSnapshot() {
        // Taken under syncRoot, unlike getBlocks; a missing list yields an empty array.
        synchronized (syncRoot) {
            if (blocks == null) {
                return new GifBlockWritable[0];
            }
            return blocks.toArray(new GifBlockWritable[0]);
        }
    }

    @Override
    public void resize(int width, int height, int resampleMode) {
        applyTransform(width, height, new ResampleMode(resampleMode));
    }

    @Override
    public void applyTransform(int width, int height, ResampleMode resampleMode) {
        // All blocks are given the current bounds before the base transform runs; writeTo makes
        // the same call before writing.
        GifFrameUtils.applyToAllBlocks(this, getBounds());
        super.applyTransform(width, height, resampleMode);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        synchronized (syncRoot) {
            boolean useRestrictions = isFlagSet(17);
            try {
                // endUpdate in the finally block pairs with beginUpdate even on the early return
                // when there are no pages.
                beginUpdate(useRestrictions);
                ensureNotDisposed();

                RegionComparer comparer = getRegionComparer();
                RasterImage[] frames = this.getPages();
                if (frames == null) {
                    return;
                }

                for (RasterImage frame : frames) {
                    GifFrame gifFrame = TypeHelper.cast(frame, GifFrame.class);
                    if (gifFrame != null) {
                        // Each frame is aligned using the region comparer before it is rotated or
                        // flipped itself.
                        gifFrame.alignTo(rotateFlipType, comparer);
                        gifFrame.rotateFlip(rotateFlipType);
                    }
                }
                // The header then takes the active frame's new width and height through onResize.
                RasterImage activeFrame = this.getActiveFrame();
                if (activeFrame != null) {
                    onResize(activeFrame.getWidth(), activeFrame.getHeight());
                }
            } finally {
                endUpdate(useRestrictions);
            }
        }
    }

    @Override
    public void crop(Rectangle2 cropArea) {
        synchronized (syncRoot) {
            boolean useRestrictions = isFlagSet(7);
            try {
                beginUpdate(useRestrictions);
                ensureNotDisposed();

                if (cropArea.isEmpty() || cropArea.getX() < 0 || cropArea.getY() < 0 || cropArea.getWidth() < 0 || cropArea.getHeight() < 0) {
                    throw new ArgumentException("Rectangle is invalid.", "rectangle");
                }

                if (!getImageBounds().contains(cropArea)) {
                    throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
                }

                // This local array is captured once; removing frames below replaces the pages
                // field but not this array, so the indexes i and j stay valid for the whole loop.
                RasterImage[] pages = this.getPages();
                if (pages == null || pages.length <= 0) {
                    return;
                }

                // The crop origin is kept as an unsigned 16-bit value to match the frame left and
                // top values.
                int left = cropArea.getLeft() & 0xFFFF;
                int top = cropArea.getTop() & 0xFFFF;

                // Walking from the last frame back lets a removed frame hand its delay to the
                // nearest earlier frame, which has not been visited yet and so is still in the
                // image.
                int index = pages.length - 1;
                for (int i = index; i >= 0; i--) {
                    RasterImage page = pages[i];
                    GifFrame frame = TypeHelper.cast(page, GifFrame.class);
                    if (frame == null) {
                        continue;
                    }

                    try {
                        Rectangle2 frameInterRect = Rectangle2.intersect(cropArea, frame.getFrameRectangle());

                        // A frame wholly outside the crop is dropped together with its graphic
                        // control block, and its delay is moved to an earlier frame so the total
                        // display time is kept.
                        if (frameInterRect.isEmpty()) {
                            GifControlBlock graphicControl = frame.getGraphicControl();

                            int delay = graphicControl != null ? graphicControl.getDelay() : 0;
                            removeBlockCore(frame);
                            if (graphicControl != null) {
                                this.removeBlockCore(graphicControl);
                            }

                            GifFrame nextFrame = null;
                            for (int j = i - 1; j >= 0; j--) {
                                RasterImage nextPage = pages[j];
                                nextFrame = TypeHelper.cast(nextPage, GifFrame.class);
                                if (nextFrame != null) {
                                    break;
                                }
                            }

                            // When there is no earlier frame, or it has no control block, the
                            // delay is discarded. Sums wrap at 16 bits: 65530 plus 10 stores 4.
                            if (nextFrame != null) {
                                GifControlBlock nextGraphicControl = nextFrame.getGraphicControl();
                                if (nextGraphicControl != null) {
                                    // Aggregate delay from the deleting frame.
                                    nextGraphicControl.setDelay(((nextGraphicControl.getDelay() & 0xFFFF) + (delay & 0xFFFF) & 0xFFFF));
                                }
                            }
                            continue;
                        }

                        // Kept frames are trimmed to the overlap, offset by the frame's own left
                        // and top: a frame rectangle of (50, 5, 100, 40) and a crop of (20, 10,
                        // 60, 60) overlap at (50, 10, 30, 35), which becomes (0, 5, 30, 35).
                        frameInterRect.offset(-(frame.getLeft() & 0xFFFF), -(frame.getTop() & 0xFFFF));
                        frame.setFrameRectangle(frameInterRect);
                        // Left and top, read after setFrameRectangle, are moved by the crop origin
                        // and clamped at 0: with crop left 20, a left of 50 becomes 30 and a left
                        // of 15 becomes 0.
                        if ((frame.getLeft() & 0xFFFF) > (left & 0xFFFF)) {
                            frame.setLeft((frame.getLeft() & 0xFFFF) - (left & 0xFFFF) & 0xFFFF);
                        } else {
                            frame.setLeft(0);
                        }

                        if ((frame.getTop() & 0xFFFF) > (top & 0xFFFF)) {
                            frame.setTop((frame.getTop() & 0xFFFF) - (top & 0xFFFF) & 0xFFFF);
                        } else {
                            frame.setTop(0);
                        }
                    } catch (RuntimeException ex) {
                        // Per-frame failures carry the frame's page index; the outer handler then
                        // wraps them once more.
                        throw new ImageException(Constants.concat("Can't crop image. Frame index: ", IntFormatter.format(i)), ex);
                    }
                }

                // The header takes the crop size only after every frame has been processed.
                onResize(cropArea.getWidth(), cropArea.getHeight());
            } catch (RuntimeException ex) {
                throw new ImageException("Can't crop image.", ex);
            } finally {
                endUpdate(useRestrictions);
            }
        }
    }

    @Override
    public void filterArea(Rectangle2 rectangle, FilterOptions filterOptions) {
        super.filterArea(rectangle, filterOptions);
    }

    @Override
    public void onPrepareDraw() {
        synchronized (syncRoot) {
            try {
                beginEdit();

                // Turns each palette used by the frames gray: the RGB part of each entry is
                // replaced by one luminance byte while alpha is kept.
                applyToFrames((palette, sourcePalette) ->
                {
                    int[] paletteEntries = palette[0];
                    for (int i = 0; i < paletteEntries.length; i++) {
                        int paletteEntry = paletteEntries[i];

                        // Example: entry 0xFF804020 has r 128, g 64, b 32, giving about 27.2 +
                        // 45.8 + 2.3 = 75.3, clamped to a byte of 75 (0x4B), so the entry becomes
                        // 0xFF4B4B4B.
                        byte b = TypeHelper.clampToByte(0.2126 * (((paletteEntry >> 16) & 0xFF)) + 0.7152 * (
                                (paletteEntry >> 8) & 0xFF) + 0.0722 * (paletteEntry & 0xFF));

                        // The & 0xFF on b undoes sign extension, since a byte value of 128 or more
                        // is negative in Java.
                        paletteEntries[i] = (paletteEntry & 0xFF000000) | (b & 0xFF)
                                | (b & 0xFF) << 8 | (b & 0xFF) << 16;

                    }
                }, "Can't make image grayscale.");
            } finally {
                endEdit();
            }

            // The state check runs only after endEdit has closed the edit.
            this.checkState(OperationScope.current());

        }
    }

    /**
     * Inserts block at the specified index.
     *
     * @param index Specified index
     * @param block The block
     */
    public void insertBlock(int index, GifBlockWritable block) {
        synchronized (syncRoot) {
            try {
                beginEdit();
                // Validation, ownership and the frame-list refresh happen in insertBlockChecked;
                // this wrapper adds the lock, the edit bracket and the state check.
                this.insertBlockChecked(index, block);
            } finally {
                endEdit();
            }
            this.checkState(OperationScope.current());
        } // synchronized
    }

    /**
     * Adds the block.
     *
     * @param block The block
     */
    public void addBlock(GifBlockWritable block) {
        synchronized (syncRoot) {
            // Re-entering syncRoot inside insertBlock is allowed because Java monitors are
            // reentrant; the block is placed after the current last one.
            this.insertBlock(blocks.size(), block);
        } // synchronized
    }

    /**
     * Removes specified block.
     *
     * @param block The block.
     */
    public void removeBlock(GifBlockWritable block) {
        synchronized (syncRoot) {
            try {
                beginEdit();
                this.removeBlockCore(block);
            } finally {
                endEdit();
            }
            this.checkState(OperationScope.current());
        } // synchronized
    }

    /**
     * Iterates over the frame blocks; hasNext() advances to the next frame and next() returns it.
     */
    public Iterable<GifFrame> getImageBlocks() {
        // Each call builds an iterator over the live block list. Because hasNext moves forward,
        // callers must call hasNext exactly once before each next, as a for-each loop does;
        // calling it twice skips a frame, and next without hasNext returns the last frame found or
        // null.
        return () -> new Iterator() {
            private GifFrame current;
            private final Iterator source = GifImage.this.blocks.getIterator();

            @Override
            public boolean hasNext() {
                // Cleared first, so next returns null once the blocks run out.
                current = null;
                while (source.hasNext()) {
                    GifBlockWritable block = (GifBlockWritable) source.next();
                    if (block instanceof GifFrame) {
                        current = (GifFrame) block;
                        return true;
                    }
                }
                return false;
            }

            public GifFrame getCurrent() {
                return current;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Object next() {
                return getCurrent();
            }
        };
    }

    /**
     * A position among all blocks, not among frames.
     */
    public int indexOfBlock(GifBlockWritable block) {
        return this.blocks.indexOf(block);
    }

    /**
     * Indexes all blocks, including those that are not frames.
     */
    public GifBlockWritable getBlock(int index) {
        return this.blocks.get(index);
    }

    /**
     * Public, but takes neither syncRoot nor the edit bracket; insertBlock supplies those.
     */
    public void insertBlockChecked(int index, GifBlockWritable block) {
        this.ensureNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            RasterImage rasterImage = block instanceof RasterImage ? (RasterImage) block : null;
            // A raster block owned by another image is refused; one with no owner or owned by this
            // image is accepted.
            if (rasterImage != null && rasterImage.getOwner() != null && rasterImage.getOwner() != this) {
                throw new IndexOutOfRangeException("block",
                        "The block belongs to other image and cannot be inserted into this GIF image.");
            } else {
                // The active frame is looked up before inserting so refreshImageBlocks can find it
                // at its new position: if it is second among frames and a frame is inserted ahead
                // of it, it becomes third and the active index becomes 2.
                GifFrame actualGifImage = this.getActiveImageBlock();

                this.blocks.insert(index, block);
                if (rasterImage != null) {
                    rasterImage.setOwner(this);
                }

                this.refreshImageBlocks(actualGifImage);
            }
        }
    }

    private void removeBlockCore(GifBlockWritable block) {
        this.ensureNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            // If the removed block is the active frame itself, refreshImageBlocks finds no match
            // and the first frame becomes active.
            GifFrame actualGifImage = this.getActiveImageBlock();

            // Ownership is released only when the block was actually in the list; a block that is
            // not present just triggers a refresh.
            boolean flag = this.blocks.remove(block);
            if (flag && block instanceof RasterImage) {
                ((RasterImage) block).setOwner((RasterImage) null);
            }

            this.refreshImageBlocks(actualGifImage);
        }
    }

    /**
     * Runs the filter over the palettes the frames use: a frame's own palette is replaced by a
     * table built from the filtered entries, while the global palette is filtered once, by the
     * first frame without its own palette, and later such frames are skipped.
     */
    private void applyToFrames(FrameFilter filter, String msg) {
        if (filter == null) {
            return;
        }

        this.ensureNotDisposed();
        int frameIndex = 0;
        // Becomes true once the global palette has been filtered, so it is not filtered again.
        boolean isMonochrome = false;

        Iterator iterator = blocks.getIterator();
        try {
            while (iterator.hasNext()) {
                GifBlockWritable block = (GifBlockWritable) iterator.next();
                if (!(block instanceof GifFrame)) {
                    continue;
                }
                GifFrame frame = (GifFrame) block;

                if (frame.getPalette() != null || !isMonochrome) {
                    try {

                        int[] sourcePalette;
                        ColorPalette palette;
                        if (frame.getPalette() != null) {
                            sourcePalette = frame.getPalette().getEntries();
                            palette = frame.getPalette();
                        } else {
                            sourcePalette = this.getPalette().getEntries();
                            palette = this.getPalette();
                        }
                        // The one-element array lets the filter replace the entries array as well
                        // as edit it; pal[0] is read back afterwards.
                        int[][] pal = new int[][]{sourcePalette};
                        filter.invoke(pal, palette);
                        sourcePalette = pal[0];

                        if (frame.getPalette() != null) {
                            frame.setPalette(new ArrayColorTable(sourcePalette));
                        } else {
                            this.setPalette(new ArrayColorTable(sourcePalette));
                            isMonochrome = true;
                        }
                    } catch (RuntimeException ex) {
                        // frameIndex counts only frames whose palette was processed, so the
                        // reported index can be lower than the frame's position.
                        throw new ImageException(Constants.concat(new String[]{msg, " Frame index: ", IntFormatter.format(frameIndex)}), ex);
                    }

                    ++frameIndex;
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Rebuilds the frame list and page array from blocks in order and sets the active index to
     * activeImage's position among frames, matched by identity; null or a frame no longer present
     * gives 0.
     */
    private void refreshImageBlocks(GifFrame activeImage) {
        GenericList<GifFrame> actualGifFrameBlocks = this.imageBlocks;
        int newActiveIndex = 0;
        actualGifFrameBlocks.clear();
        Iterator iterator = this.blocks.getIterator();
        while (iterator.hasNext()) {
            GifBlockWritable block = (GifBlockWritable) iterator.next();
            if (block instanceof GifFrame) {
                GifFrame frame1 = (GifFrame) block;
                if (activeImage == frame1) {
                    newActiveIndex = actualGifFrameBlocks.size();
                }

                actualGifFrameBlocks.addItem(frame1);
            }
        }

        this.activeIndex = newActiveIndex;
        pages = actualGifFrameBlocks.toArray(new GifFrame[0]);
    }

    @Override
    protected boolean isFlagSet(int flag) {
        // Flags 3, 2 and 15 always report as set here; any other flag is answered by the base
        // class.
        if (flag != 3 && flag != 2 && flag != 15) {
            return super.isFlagSet(flag);
        }

        return true;
    }

    @Override
    protected void writeTo(OutputStream stream) {
        // Checks object is not disposed
        this.ensureNotDisposed();
        ImageLock.acquire(this);
        try (BinaryWriter writer = new BinaryWriter(stream)) {
            // All blocks get the image bounds for writing, and the finally block resets them with
            // an empty rectangle even when writing fails.
            GifFrameUtils.applyToAllBlocks(this, getBounds());
            try {
                this.header.write(writer);

                // The global palette follows the header directly and is written only when one
                // exists.
                if (this.getPalette() != null) {
                    GifIoHelper.writePalette(writer, this.getPalette());
                }

                // XMP extensions are collected first and removed afterwards, so the block list is
                // not changed while it is being iterated.
                GenericList<ApplicationExtension> xmpBlocks = new GenericList<ApplicationExtension>(1);
                Iterator blockIterator = this.blocks.getIterator();
                while (blockIterator.hasNext()) {
                    GifBlockWritable block = (GifBlockWritable) blockIterator.next();
                    if (TypeHelper.isInstance(block, ApplicationExtension.class)
                            && ApplicationExtension.isXmp((ApplicationExtension) block)) {
                        xmpBlocks.addItem((ApplicationExtension) block);
                    }
                }

                Iterator xmpIterator = xmpBlocks.getIterator();
                try {
                    while (xmpIterator.hasNext()) {
                        this.removeBlockCore((GifBlockWritable) xmpIterator.next());
                    }
                } finally {
                    if (TypeHelper.isOfType(xmpIterator, Disposable.class)) {
                        ((Disposable) xmpIterator).dispose();
                    }
                }

                XmpMetadata xmp = this.getXmp();
                if (xmp != null) {
                    // One extension built from the current XMP metadata is appended at the end, so
                    // writing moves the XMP block after all others and leaves this image's block
                    // list changed; with no metadata the image loses its XMP blocks.
                    this.addBlock(ApplicationExtension.fromXmp(xmp));
                }

                FrameCollector collector = new FrameCollector();

                int index = 0;

                Iterator writeIterator = this.blocks.getIterator();
                try {
                    while (writeIterator.hasNext()) {
                        GifBlockWritable block = (GifBlockWritable) writeIterator.next();
                        // Raster blocks get consecutive indexes counted among raster blocks only,
                        // registered before and committed after their bytes are written.
                        if (TypeHelper.isInstance(block, RasterImage.class)) {
                            collector.add(index++, TypeHelper.cast(block, RasterImage.class));
                        }

                        block.write(writer.getStream());

                        if (TypeHelper.isInstance(block, RasterImage.class)) {
                            collector.commit();
                        }
                    }
                } finally {
                    if (TypeHelper.isOfType(writeIterator, Disposable.class)) {
                        ((Disposable) writeIterator).dispose();
                    }
                }

                // 0x3B is the GIF trailer byte, required at the end of every GIF file.
                writer.writeByte((byte) 0x3B);
                // Sets the stream length to the current position, so the output ends at the
                // trailer byte.
                writer.setLength(writer.getPosition());
            } finally {
                GifFrameUtils.applyToAllBlocks(this, Rectangle2.empty());
            }
        }
    }

    @Override
    public void applyAdjustment(float brightness, boolean grayscale, ColorIndexMap backgroundColor) {
        super.applyAdjustment(brightness, grayscale, backgroundColor);
        // The header then takes the active frame's size; with no frames it keeps its old size.
        GifFrame frame = this.getActiveImageBlock();
        if (frame != null) {
            this.onResize(frame.getWidth(), frame.getHeight());
        }
    }

    @Override
    protected void onResize(int width, int height) {
        // Header dimensions are 16-bit: a width of 70000 is stored as 4464.
        header.setWidth(width & 0xFFFF);
        header.setHeight(height & 0xFFFF);
        // Blocks are then handed an empty rectangle, the same call writeTo makes after writing.
        GifFrameUtils.applyToAllBlocks(this, Rectangle2.empty());
    }

    @Override
    protected void changePalette(ColorPalette oldPalette, ColorPalette newPalette) {
        if (newPalette != null) {
            // Only palettes of 2, 4, 8, 16, 32, 64, 128 or 256 entries reach the base class: 16 is
            // accepted, while 3 or 512 throw before the base class is called. A null palette goes
            // straight to the base class.
            switch (newPalette.getCount()) {
                case 2:
                case 4:
                case 8:
                case 16:
                case 32:
                case 64:
                case 128:
                case 256:
                    super.changePalette(oldPalette, newPalette);
                    return;
                default:
                    throw new GifFormatException("The color palette cannot be changed as palette specified should contain " +
                            "entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }
        super.changePalette(oldPalette, newPalette);
    }

    @Override
    public boolean applySettings(RenderSettings settings) {
        // When the base class rejects the settings, the blocks are left untouched and false is
        // returned.
        if (!super.applySettings(settings)) {
            return false;
        }

        if (blocks != null) {
            Iterator iterator = blocks.getIterator();
            while (iterator.hasNext()) {
                GifBlockWritable block = (GifBlockWritable) iterator.next();
                if (TypeHelper.isInstance(block, RasterImage.class)) {
                    ((RasterImage) block).applySettings(settings);
                }
            }
        }

        return true;
    }

    @Override
    protected void updatePalette(ColorPalette oldPalette, ColorPalette newPalette) {
        // The header gets the new palette before the base class runs its own update.
        this.header.setPalette(newPalette);
        super.updatePalette(oldPalette, newPalette);
    }

    @Override
    protected void onClear() {
        // Afterwards getPageCount reports 0 and getOptions returns null.
        super.onClear();
        this.blocks.clear();
        this.pages = null;
        this.options = null;
        this.xmpData = null;
    }

    /**
     * Receives the palette entries wrapped in a one-element array that the implementation may edit
     * or replace, plus the palette they were taken from.
     */
    interface FrameFilter {
        void invoke(int[][] palette, ColorPalette sourcePalette);
    }

}

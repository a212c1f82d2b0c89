/*
 * Abstract raster image base that routes pixel reads through a swappable source node and pixel
 * writes through a processing mode. Reads go from the public read methods to writePixelsInternal,
 * which clips the area and asks the frame source node to emit the region to a row writer, wrapping
 * it in ColorMath when the image is premultiplied. Writes go through writeArgbInternal under the
 * shared lock into either DirectRawFill, which hands data straight to onWriteArgb, or
 * FilteredRawFill, which first runs the stage registered for that mode. The source holder, current
 * processing mode and snapshot map are shared with a ResourceCloser held by the state tracker,
 * which can later clear the source and unregister the mode. Most public operations finish by
 * calling endOperation on the current thread context.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.imaging.coreexceptions.TooLargeException;
import com.belvovio.redaction.internal.imaging.exif.ExifData;
import com.belvovio.redaction.internal.imaging.imagefilters.filteroptions.FilterOptions;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.redaction.internal.imaging.internal.buffers.AreaProcessor;
import com.belvovio.redaction.internal.imaging.internal.buffers.ArgbBuffer;
import com.belvovio.redaction.internal.imaging.internal.buffers.BufferHelper;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.ColorMath;
import com.belvovio.redaction.internal.imaging.internal.buffers.PendingSnapshot;
import com.belvovio.redaction.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.redaction.internal.imaging.internal.buffers.PixelEffects;
import com.belvovio.redaction.internal.imaging.internal.buffers.PixelSourceHolder;
import com.belvovio.redaction.internal.imaging.internal.buffers.ProcessingMode;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.RasterRegionHandler;
import com.belvovio.redaction.internal.imaging.internal.buffers.RasterTypeChecks;
import com.belvovio.redaction.internal.imaging.internal.buffers.SourceNode;
import com.belvovio.redaction.internal.imaging.internal.buffers.SourceUpdater;
import com.belvovio.redaction.internal.imaging.internal.buffers.SourceWrapper;
import com.belvovio.redaction.internal.c.a.i.internal.indexed.PixelCache;
import com.belvovio.redaction.internal.imaging.internal.context.StateChange;
import com.belvovio.redaction.internal.imaging.internal.context.ThreadContext;
import com.belvovio.redaction.internal.imaging.internal.conversion.RenderingHelper;
import com.belvovio.redaction.internal.imaging.internal.filtering.FilterContext;
import com.belvovio.redaction.internal.imaging.internal.logging.Logger;
import com.belvovio.redaction.internal.imaging.internal.metadata.MetadataConverter;
import com.belvovio.redaction.internal.imaging.internal.progress.ProgressReporter;
import com.belvovio.redaction.internal.imaging.internal.rendering.RenderedBitmap;
import com.belvovio.redaction.internal.imaging.internal.snapshots.SnapshotKey;
import com.belvovio.redaction.internal.imaging.internal.sources.PixelWriteHandler;
import com.belvovio.redaction.internal.imaging.internal.sources.RawReadHandler;
import com.belvovio.redaction.internal.imaging.internal.sources.SelfSource;
import com.belvovio.redaction.internal.imaging.internal.stages.StageClassifier;
import com.belvovio.redaction.internal.imaging.internal.stages.StageRegistry;
import com.belvovio.redaction.internal.imaging.internal.tracking.StateListener;
import com.belvovio.redaction.internal.imaging.internal.tracking.StateTracker;
import com.belvovio.redaction.internal.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.imaging.palettehelper.PaletteHelper;
import com.belvovio.redaction.internal.imaging.progressmanagement.ProgressStage;
import com.belvovio.redaction.internal.imaging.system.io.Stream;
import com.belvovio.redaction.internal.imaging.xmp.XmpAware;
import com.belvovio.redaction.internal.imaging.xmp.XmpMetadata;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Subclasses must supply onResize, and may override onWriteArgb, drawInto, onPrepareDraw,
 * applyTransform and applyAdjustment, which throw NotSupportedException in this class.
 */
public abstract class RasterImage3 extends RasterImage implements RasterSource, RasterRegionHandler, XmpAware {
    /**
     * Kept for the image's lifetime; setDefaultColor copies into this instance instead of
     * replacing the reference.
     */
    private final ColorIndexMap defaultColor = ColorIndexMap.getDefault();
    private final StateTracker stateTracker = new StateTracker();
    protected XmpMetadata xmpData;
    /**
     * Holds the current frame source node; created in initialize and afterwards changed through
     * updateSource, which passes it to SourceUpdater.
     */
    private PixelSourceHolder sourceHolder;
    private PaletteRef palette;
    private ColorSpace colorSpace;
    private int bitsPerPixel;
    private boolean premultiplied = false;
    private boolean autoResolution = true;
    /**
     * Write strategy chosen by initialize, setValue, applyState and refreshState; a
     * FilteredRawFill is registered with StageRegistry under this image, and each later switch
     * unregisters the previous mode first.
     */
    private ProcessingMode processingMode;
    /**
     * Filled by saveSnapshot and drained by releaseSnapshot; the same map is handed to
     * SourceUpdater and to each ResourceCloser.
     */
    private final HashMap<SnapshotKey, PendingSnapshot> snapshots = new HashMap<SnapshotKey, PendingSnapshot>();
    private boolean locked;

    protected RasterImage3() {
        // initialize runs before attachContext, so the source holder and processing mode already
        // exist when the context is attached.
        initialize();
        attachContext(RasterImage3.class, ThreadContext.current());
    }

    protected RasterImage3(ColorPalette imageData) {
        super(imageData);
        initialize();
        attachContext(RasterImage3.class, ThreadContext.current());
    }

    // Pixel arrays are indexed by int, so the area must fit into one Java array.
    private static void checkSize(Rectangle2 rectangle2) {
        // The product is computed as a long so that, for example, 50000 by 50000 gives
        // 2,500,000,000, which is above Integer.MAX_VALUE and throws instead of wrapping to a
        // negative int.
        if ((long) rectangle2.getWidth() * rectangle2.getHeight() > Integer.MAX_VALUE)
            throw new TooLargeException("Too large rectangle! So large array does not support by Java!");
    }

    public boolean isPremultiplied() {
        return premultiplied;
    }

    public boolean isAutoResolution() {
        return autoResolution;
    }

    public void setAutoResolution(boolean value) {
        autoResolution = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public PaletteRef getPalette() {
        return palette;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    @Override
    public RawDataSettings createRawDataSettings() {
        // Starts from the frame source node's own settings and overlays this image's palette, bit
        // depth and color space on them.
        RawDataSettings rawDataSettings = getFrameSourceNode().newRawDataSettings();
        rawDataSettings.setPaletteRef(palette);
        rawDataSettings.setBitsPerPixel(bitsPerPixel);
        rawDataSettings.setColorSpaceRef(colorSpace);
        endOperation(ThreadContext.current());
        return rawDataSettings;
    }

    @Override
    public boolean supportsNativeState() {
        return getImageType().isNativeFormat();
    }

    public final ColorPalette getNativeImage() {
        // Only native pixel formats expose the first frame; any other format gives null.
        return supportsNativeState() ? getFirstFrame() : null;
    }

    public final boolean isEmptyState() {
        RasterSource source = null;
        if (sourceHolder != null) {
            SourceNode node = sourceHolder.getSourceNode();
            if (node != null)
                source = node.getSource();
        }

        // A missing holder, node or source counts as empty, and so does a SelfSource, which
        // getFrameSourceNode installs when no real source was set.
        return source == null || TypeHelper.isInstance(source, SelfSource.class);
    }

    public PixelFormat getImageType() {
        return PixelFormat.getDefaultFormat();
    }

    @Override
    public boolean isReadyForEvaluation() {
        checkNotDisposed();
        // Checks disposal first; fetching the node may install a SelfSource as a side effect.
        return getFrameSourceNode().isActive();
    }

    public double getHorizontalResolution() {
        // Fixed at 96 and the setters below ignore their argument, so unless a subclass overrides
        // them, save fills a missing codec resolution with 96 by 96.
        return 96;
    }

    public void setHorizontalResolution(double d) {
    }

    public double getVerticalResolution() {
        return 96;
    }

    public void setVerticalResolution(double d) {
    }

    public boolean isIndexed() {
        return false;
    }

    public boolean hasAlpha() {
        return false;
    }

    public ColorIndexMap getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(ColorIndexMap value) {
        // value must be non-null; later changes to value do not reach this image because only its
        // contents are copied.
        value.copyTo(defaultColor);
    }

    protected RasterSource getFrameSource() {
        endOperation(ThreadContext.current());
        SourceNode sourceNode = getFrameSourceNode();
        return sourceNode == null ? null : sourceNode.getSource();
    }

    protected void setFrameSource(RasterSource value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        endOperation(ThreadContext.current());
        updateSource(value);
    }

    @Override
    public void setValue(Object value) {
        // LoadOptions2 values are unwrapped to their resolved value before the base class stores
        // them.
        if (TypeHelper.isInstance(value, LoadOptions2.class))
            value = ((LoadOptions2) value).resolveValue();

        super.setValue(value);

        // A null value keeps id 0, which leaves the processing mode unchanged; id 2 selects direct
        // writes and id 1 selects filtered writes registered under this image.
        int strategyId = 0;
        if (value != null)
            strategyId = StageClassifier.classify(value);

        if (strategyId == 2) {
            StageRegistry.unregister(processingMode);

            processingMode = new DirectRawFill();
        }
        else if (strategyId == 1) {
            StageRegistry.unregister(processingMode);

            processingMode = new FilteredRawFill();
            StageRegistry.register(processingMode, this);
        }
        // The tracker is reset and then given a fresh closer, so it refers to the mode just
        // chosen.
        stateTracker.reset();

        stateTracker.track(new ResourceCloser(sourceHolder, processingMode, snapshots));
    }

    @Override
    public boolean applyState(StateChange change) {
        if (!super.applyState(change))
            return false;

        // Mode 1 maps to DirectRawFill and mode 2 to FilteredRawFill, the opposite numbering of
        // the ids in setValue; other modes keep the current one, and nothing changes when the base
        // class rejects the state.
        if (getMode() == 1) {
            StageRegistry.unregister(processingMode);

            processingMode = new DirectRawFill();
        }
        else if (getMode() == 2) {
            StageRegistry.unregister(processingMode);

            processingMode = new FilteredRawFill();
            StageRegistry.register(processingMode, this);
        }
        return true;
    }

    public ColorPalette getFirstFrame() {
        if (getImageData() != null)
            return getImageData();
        return null;
    }

    public boolean hasFrame(ColorPalette frame) {
        // Replaces the image data with frame only when data already exists and reports whether it
        // did; with no existing data, frame is ignored.
        boolean result = getImageData() != null;
        if (result)
            setImageData(frame);
        return result;
    }

    public SourceNode getFrameSourceNode() {
        // Lazily installs a SelfSource wrapping this image when the holder has no node yet.
        if (sourceHolder.getSourceNode() == null)
            updateSource(new SelfSource(this));
        return sourceHolder.getSourceNode();
    }

    protected abstract void onResize(int newWidth, int newHeight);

    private void updateSource(RasterSource rasterSource) {
        // The snapshot map goes to SourceUpdater along with the new source, then a new closer is
        // tracked for the current holder and mode.
        SourceUpdater.update(sourceHolder, rasterSource, snapshots);
        stateTracker.track(new ResourceCloser(sourceHolder, processingMode, snapshots));
    }

    @Override
    public void releaseSnapshot(SnapshotKey key) {
        // Removing the entry first means each key restores at most once, and an unknown or used
        // key does nothing. When the saved source is already current only the entry is dropped;
        // otherwise the frame is cleared, the saved source is set back and onResize restores the
        // saved size.
        PendingSnapshot pendingSnapshot = snapshots.remove(key);
        if (pendingSnapshot != null) {
            if (pendingSnapshot.getSource() == getFrameSource())
                return;
            setFrame((RasterSource) null);
            setFrame(pendingSnapshot.getSource());
            onResize(pendingSnapshot.getWidth(), pendingSnapshot.getHeight());
        }
    }

    @Override
    public SnapshotKey saveSnapshot() {
        // Records the current source, width and height under a fresh key that releaseSnapshot
        // later consumes.
        SnapshotKey key = SnapshotKey.create();
        PendingSnapshot snapshot = new PendingSnapshot();
        snapshot.setSource(getFrameSource());
        snapshot.setWidth(getWidth());
        snapshot.setHeight(getHeight());
        snapshots.put(key, snapshot);
        return key;
    }

    @Override
    public void save(Stream stream, ImageCodec imageCodec, Rectangle2 rectangle) {
        checkNotDisposed();

        if (imageCodec == null) {
            throw new ArgumentNullException("optionsBase");
        }
        // Only a codec without a resolution gets one, and only when both values are positive; an
        // explicit resolution is left untouched.
        if (imageCodec.getResolution() == null) {
            double horRes = this.getHorizontalResolution();
            double verRes = this.getVerticalResolution();
            if (horRes > 0 && verRes > 0)
                imageCodec.setResolution(new Resolution(horRes, verRes));
        }
        super.save(stream, imageCodec, rectangle);
    }

    public void readPixels(Rectangle2 rectangle, PixelRowWriter writer) {
        // PixelEffects drives the area through a PixelWriteHandler that forwards the rows to the
        // caller's writer.
        PixelEffects.apply(rectangle, new PixelWriteHandler(this, writer), this);
        endOperation(ThreadContext.current());
    }

    public void readRawPixels(Rectangle2 rectangle, RawPixelReader rawPixelReader, RawDataSettings rawDataSettings) {
        PixelEffects.apply(rectangle, new RawReadHandler(this, rawPixelReader, rawDataSettings), this);
        endOperation(ThreadContext.current());
    }

    public int[] getArgbPixels(Rectangle2 rectangle) {
        // The default color's ARGB is replaced by palette entry 0 when image data exists. The
        // array holds width times height entries and is filled with that color unless it is 0,
        // since a new int array already holds zeros.
        int backgroundColor = ColorIndexMap.getDefault().getArgb();
        ColorPalette frame = getImageData();
        if (frame != null)
            backgroundColor = frame.getEntryArgb(0);

        int[] result;
        try {
            result = new int[(int) ((long) rectangle.getWidth() * rectangle.getHeight())];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }

        if (backgroundColor != 0)
            Arrays.fill(result, backgroundColor);
        endOperation(ThreadContext.current());
        return result;
    }

    public byte[] getRawBytes(Rectangle2 rectangle2, RawDataSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long bytesLength;
        // A full-width rectangle starting at X 0 uses the settings' row stride directly; other
        // slices derive their length from the pixel format's bits per pixel.
        if (rectangle2.getX() == 0 && rectangle2.getWidth() == getWidth()) {
            bytesLength = rawDataSettings.getRowBytes();
        }
        else {
            // Byte length of one row slice: the start is rounded down to a byte and the end is
            // rounded up. For example, 4 bits per pixel with X = 3 and width 7 gives skip 12 / 8 =
            // 1 and length (40 + 7) / 8 - 1 = 4.
            int bitsPerPixel = rawDataSettings.getPaletteType().getBitsPerPixel();
            int skipPixels = bitsPerPixel * rectangle2.getX() / 8;
            bytesLength = (bitsPerPixel * (rectangle2.getX() + rectangle2.getWidth()) + 7) / 8 - skipPixels;
        }
        // Row length times height; for the example above with 10 rows this is 40 bytes.
        bytesLength *= rectangle2.getHeight();
        byte[] result;
        try {
            result = new byte[(int) bytesLength];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        endOperation(ThreadContext.current());
        return result;
    }

    public int getPixelArgb(int x, int y) {
        checkNotDisposed();

        // Reads one pixel by sending a 1 by 1 area through the normal read path into an
        // ArgbBuffer; an empty result throws InvalidStateException.
        Rectangle2 rectangle2 = new Rectangle2(x, y, 1, 1);
        ArgbBuffer argb = new ArgbBuffer(rectangle2);
        writePixelsInternal(rectangle2, argb);
        int[] pixels = argb.getPixels();
        if (pixels == null || pixels.length == 0)
            throw new InvalidStateException("Cannot get pixel in evaluation mode. Please set license first.");
        endOperation(ThreadContext.current());
        return pixels[0];
    }

    public ColorIndexMap getPixelColor(int x, int y) {
        return ColorIndexMap.fromArgb(getPixelArgb(x, y));
    }

    @Override
    public void writePixels(Rectangle2 rectangle, PixelRowWriter writer) {
        processPixels(rectangle, writer);
        endOperation(ThreadContext.current());
    }

    public final void processPixels(Rectangle2 rectangle, PixelRowWriter writer) {
        checkNotDisposed();
        // Premultiplied images wrap the writer in ColorMath before the rows are produced.
        writePixelsInternal(rectangle, isPremultiplied() ? new ColorMath(writer) : writer);
    }

    public int[] getPixelsAsInts(Rectangle2 rectangle) {
        // endOperation runs before the fetch here, unlike the other read methods.
        endOperation(ThreadContext.current());
        return fetchPixels(rectangle);
    }

    public final int[] fetchPixels(Rectangle2 rectangle) {
        checkNotDisposed();
        // An area of more than Integer.MAX_VALUE pixels throws TooLargeException before any buffer
        // is created.
        checkSize(rectangle);
        ArgbBuffer pixelBuffer = createPixelBuffer(rectangle);
        writePixelsInternal(rectangle, isPremultiplied() ? new ColorMath(pixelBuffer) : pixelBuffer);
        return pixelBuffer.getPixels();
    }

    public final void pushPixels(Rectangle2 rectangle, LoadException loadOperation) {
        checkNotDisposed();
        PixelBuffer pixelBuffer = new PixelBuffer(rectangle);
        writePixelsInternal(rectangle, pixelBuffer);
        // The point passed on holds the rectangle's top Y and max Y rather than an X and Y
        // position.
        loadOperation.process(rectangle, pixelBuffer.getPixels(), rectangle.getSourceRegion(), new Point2(rectangle.getY(), rectangle.getMaxY()));
        endOperation(ThreadContext.current());
    }

    @Override
    public void processRawArea(Rectangle2 rectangle2, RawDataSettings rawDataSettings, RawPixelReader pixelReader) {
        checkNotDisposed();

        // Empty or negative sizes are rejected before the size check and the raw read.
        if (rectangle2.getWidth() <= 0 || rectangle2.getHeight() <= 0) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }

        checkSize(rectangle2);

        getFrameSourceNode().readRaw(rectangle2, rawDataSettings, pixelReader);
    }

    public void processCommonArea(Rectangle2 r1, Rectangle2 r2, RawDataSettings rawDataSettings, RawPixelReader reader) {
        checkNotDisposed();

        // Only the overlap of both rectangles is read; disjoint rectangles give a non-positive
        // size and throw.
        r1 = Rectangle2.intersect(r1, r2);
        if (r1.getWidth() <= 0 || r1.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        checkSize(r1);
        getFrameSourceNode().readRaw(r1, rawDataSettings, reader);
    }

    @Override
    public void writeArgbPixels(Rectangle2 rectangle, int[] data) {
        writeArgbInternal(rectangle, data);
        endOperation(ThreadContext.current());
    }

    public void onScale(double widthScale, double heightScale) {
    }

    public void applyTransform(int newWidth, int newHeight, Transform transform) {
        throw new NotSupportedException();
    }

    public void applyAdjustment(float amount, boolean isDecrease, ColorIndexMap firstColor) {
        throw new NotSupportedException();
    }

    @Override
    public void setAlphaLevel(float amount) {
        // Passes isDecrease true and the default color, so it throws NotSupportedException unless
        // applyAdjustment is overridden.
        applyAdjustment(amount, true, ColorIndexMap.getDefault());
    }

    public void drawInto(Point2 point, RasterImage3 image, Rectangle2 destinationArea, byte mode) {
        throw new NotSupportedException();
    }

    public final void drawOnto(Point2 point, RasterImage3 image) {
        // Mode -1 is passed on to drawInto together with the whole area of the other image.
        drawOntoWithMode(point, image, (byte) -1);
    }

    public final void drawOntoWithMode(Point2 point, RasterImage3 image, byte mode) {
        drawInto(point, image, image.getArea(), mode);
    }

    public void onPrepareDraw() {
        throw new NotSupportedException();
    }

    public void filterArea(Rectangle2 sourceRectangle, FilterOptions filterOptions) {
        // Runs under the image lock inside a scope for flag 4, which isFlagSet in this class
        // reports as set.
        synchronized (this.lock) {
            boolean flag = isFlagSet(4);
            try {
                enterScope(flag);

                ProgressReporter.report(this, 3);
                ProgressReporter.report(this, ProgressStage.Initialization);
                // The request is clipped to the image first; for example a 0,0,500,500 request on
                // a 300 by 200 image is filtered over 0,0,300,200.
                Rectangle2 boundedSourceRectangle = Rectangle2.intersect(sourceRectangle, getArea());
                FilterContext filterContext = new FilterContext(this, boundedSourceRectangle, filterOptions);
                try {
                    AreaProcessor processor = new AreaProcessor(this, filterContext);
                    Rectangle2 rectangle2 = Rectangle2.intersect(boundedSourceRectangle, getArea());
                    ProgressReporter.report(this, ProgressStage.Processing);
                    processor.process(rectangle2);
                } finally {
                    // The filter context is disposed even when processing throws.
                    filterContext.dispose();
                }
                ProgressReporter.report(this, ProgressStage.Finalization);
                // After filtering, the palette is resolved again from the current entries and
                // replaces the image data when PaletteHelper returns one.
                if (getImageData() != null) {
                    ColorPalette colorPalette = PaletteHelper.resolve(this, getImageData().getEntries());
                    if (colorPalette != null)
                        setImageData(colorPalette);
                }
            } finally {
                exitScope(flag);
            }
            // Reached only when filtering completes without an exception.
            endOperation(ThreadContext.current());
        }
    }

    @Override
    public RenderedBitmap createRenderedBitmap(ImageCodec options, int pageIndex, Rectangle2 bounds) {
        RasterImage3 imageDataSource2;
        // In native mode an animated frame renders from its raster frame, which is closed once the
        // bitmap is built; this image itself is not closed here.
        if (options.isNativeModeEnabled() && TypeHelper.isInstance(this, AnimatedFrame.class))
            imageDataSource2 = ((AnimatedFrame) this).getRasterFrame();
        else
            imageDataSource2 = this;

        RenderedBitmap result = RenderingHelper.createBitmap(imageDataSource2, pageIndex, RegionComparer.fromColorMode(bounds.getColorMode()));
        if (imageDataSource2 != this)
            imageDataSource2.close();
        return result;
    }

    public void setFrame(RasterSource value) {
        setFrameWithColorMode(value, null);
    }

    public void setFrameWithColorMode(RasterSource rasterSource, RegionComparer comparer) {
        // Wrappers are bound to this image before they become the source; comparer is not used.
        if (rasterSource instanceof SourceWrapper)
            rasterSource = ((SourceWrapper) rasterSource).bind(this);
        updateSource(rasterSource);
    }

    public <T extends Number> void acceptNumber(T value) {
    }

    @Override
    protected boolean isFlagSet(int flag) {
        // Flag 4 is reported as set for every instance of this class; other flags defer to the
        // base class.
        if (flag == 4)
            return true;
        return super.isFlagSet(flag);
    }

    public void loadMetadata() {
        try {
            XmpMetadata xmpMetadata = getXmpMetadata();
            ExifData exifData = getExifData();
            // When neither XMP nor EXIF data exists, both converters still run with null. A
            // runtime exception from any step is logged and swallowed, which also skips
            // endOperation.
            boolean flag = xmpMetadata == null && exifData == null;
            if (xmpMetadata != null || flag)
                updateSource(MetadataConverter.fromXmp(xmpMetadata));
            if (exifData != null || flag)
                updateSource(MetadataConverter.fromExif(exifData));
            endOperation(ThreadContext.current());
        } catch (RuntimeException ex) {
            Logger.error(ex.toString());
        }
    }

    protected void onWriteArgb(Rectangle2 rectangle, int[] data) {
        throw new NotSupportedException();
    }

    @Override
    protected void releaseResources() {
        RasterImage3 image = this;
        // Buffers and the registered mode are released, and the source is cleared only when a node
        // is present, before the base class releases its own resources.
        BufferHelper.release(image);
        StageRegistry.unregister(image.processingMode);
        SourceNode sourceNode = image.sourceHolder != null ? image.sourceHolder.getSourceNode() : null;
        if (sourceNode != null)
            image.updateSource((RasterSource) null);
        super.releaseResources();
    }

    public ArgbBuffer createPixelBuffer(Rectangle2 rectangle) {
        return new ArgbBuffer(rectangle);
    }

    private void initialize() {
        // The holder must exist before the closer at the end of this method captures it.
        sourceHolder = new PixelSourceHolder(this);
        autoResolution = true;

        // Filtered types get a registered FilteredRawFill; others write directly.
        if (RasterTypeChecks.isFiltered(this)) {
            processingMode = new FilteredRawFill();
            StageRegistry.register(processingMode, this);
        }
        else {
            processingMode = new DirectRawFill();
        }
        stateTracker.track(new ResourceCloser(sourceHolder, processingMode, snapshots));
    }

    public void refreshState() {
        // Same choice as initialize, but the previous mode is unregistered first, and the new
        // closer is tracked without resetting the tracker.
        if (!RasterTypeChecks.isFiltered(this)) {
            StageRegistry.unregister(processingMode);
            processingMode = new DirectRawFill();
        }
        else {
            StageRegistry.unregister(processingMode);
            processingMode = new FilteredRawFill();

            StageRegistry.register(processingMode, this);
        }
        stateTracker.track(new ResourceCloser(sourceHolder, processingMode, snapshots));
    }

    private void writePixelsInternal(Rectangle2 rectangle2, PixelRowWriter writer) {
        checkNotDisposed();
        // Reads are clipped to the image bounds before the node writes the region.
        Rectangle2 sourceRegion = clipToBounds(rectangle2);
        SourceNode sourceNode = getFrameSourceNode();
        sourceNode.writeRegion(sourceRegion, writer);
    }

    private void writeArgbInternal(Rectangle2 rectangle, int[] data) {
        // Shares the lock with filterArea and runs inside a scope for flag 6; the image is marked
        // dirty before the mode applies the data.
        Object obj = lock;
        synchronized (obj) {
            boolean constraint = isFlagSet(6);
            try {
                enterScope(constraint);
                checkNotDisposed();

                markDirty(true);

                processingMode.apply(this, rectangle, data);
            } finally {
                exitScope(constraint);
            }
        }
    }

    /**
     * Captures the holder, mode and snapshot map at creation, so close clears that holder's source
     * and unregisters that mode even if the image has since switched modes.
     */
    private static final class ResourceCloser implements StateListener {
        private final PixelSourceHolder holder;
        private final ProcessingMode mode;
        private final HashMap<SnapshotKey, PendingSnapshot> snapshots;

        public ResourceCloser(PixelSourceHolder pixelSourceHolder, ProcessingMode processingMode, HashMap<SnapshotKey, PendingSnapshot> hashMap) {
            holder = pixelSourceHolder;
            mode = processingMode;
            snapshots = hashMap;
        }

        @Override
        public void close() {
            SourceUpdater.update(holder, null, snapshots);
            StageRegistry.unregister(mode);
        }
    }

    // Runs the registered stage over the pixels before they are written.
    private static class FilteredRawFill extends ProcessingMode {
        @Override
        public void apply(RasterImage3 imageDataSource2, Rectangle2 rectangle, int[] data) {
            // The cache key mixes this image's hash with the cache seed's hash through XOR.
            PixelCache cache = BufferHelper.buildCache(imageDataSource2, rectangle, data, (imageDataSource2.hashCode() ^ BufferHelper.cacheSeed.hashCode()));
            // The stage registered for this mode gets the native image when there is one,
            // otherwise the first frame, and runs before onWriteArgb receives data.
            StageRegistry.getStage(this)
                .apply(imageDataSource2, rectangle, data, TypeHelper.firstOrDefault(imageDataSource2.getNativeImage(), imageDataSource2.getFirstFrame()), cache);
            imageDataSource2.onWriteArgb(rectangle, data);
        }
    }

    private static class DirectRawFill extends ProcessingMode {
        @Override
        public void apply(RasterImage3 imageDataSource2, Rectangle2 rectangle, int[] data) {
            // Hands data unchanged to onWriteArgb.
            imageDataSource2.onWriteArgb(rectangle, data);
        }
    }
}

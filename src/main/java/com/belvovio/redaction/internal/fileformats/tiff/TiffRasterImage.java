/*
 * Represents a TIFF raster image held in memory and writes any raster source out as TIFF. An
 * instance keeps a TiffOptions object, its pixel width and height, and a path resource holder.
 * Most accessors run a lock check, and format properties such as bit depth, background, alpha and
 * resolution are read from or written to those options. The static save method clones the options
 * and adjusts the strip or tile layout. It then picks a row encoder, writes a header, and pushes
 * the source pixels through a TiffFrameDecoder into a TiffStripSink that records strip offsets and
 * byte counts, before writing the updated tags and data back at the starting offset. saveToStream
 * on an instance ends in that same save path.
 */
package com.belvovio.redaction.internal.fileformats.tiff;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.ImageOptionsBase;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.LongPixelRowWriter;
import com.belvovio.redaction.internal.imaging.RawDataCallback;
import com.belvovio.redaction.internal.imaging.TempFileFactory;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.LoadOptions;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.Point;
import com.belvovio.redaction.internal.imaging.CachedRasterImage;
import com.belvovio.redaction.internal.imaging.RasterImageBase;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.DisposableImageStream;
import com.belvovio.redaction.internal.imaging.coreexceptions.FatalException;
import com.belvovio.redaction.internal.imaging.exif.ExifData;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.filemanagement.TiffOutputStream;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.filemanagement.TiffWriterFactory;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.tifftagtypes.TiffIntArrayTag;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.imaging.internal.alpha.IntAlphaWriter;
import com.belvovio.redaction.internal.imaging.internal.alpha.LongAlphaWriter;
import com.belvovio.redaction.internal.imaging.internal.buffers.ImageCache;
import com.belvovio.redaction.internal.imaging.internal.buffers.RasterUtils;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.LongRasterBuffer;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.IntRasterBuffer;
import com.belvovio.redaction.internal.imaging.internal.buffers.IntColorMapWriter;
import com.belvovio.redaction.internal.imaging.internal.cache.TiffImageCache;
import com.belvovio.redaction.internal.imaging.internal.codecs.CcittDecoder;
import com.belvovio.redaction.internal.imaging.internal.codecs.DeflateDecoder;
import com.belvovio.redaction.internal.imaging.internal.codecs.JpegDecoder;
import com.belvovio.redaction.internal.imaging.internal.codecs.LzwDecoder;
import com.belvovio.redaction.internal.imaging.internal.codecs.PackBitsDecoder;
import com.belvovio.redaction.internal.imaging.internal.codecs.UncompressedDecoder;
import com.belvovio.redaction.internal.imaging.internal.colormap.LongColorMapWriter;
import com.belvovio.redaction.internal.imaging.internal.layout.StripLayout;
import com.belvovio.redaction.internal.imaging.internal.math.MathHelper;
import com.belvovio.redaction.internal.imaging.internal.paths.PathResourceHolder;
import com.belvovio.redaction.internal.imaging.internal.pipeline.RowEncodingPipeline;
import com.belvovio.redaction.internal.imaging.internal.pixelbuffers.PixelBuffer;
import com.belvovio.redaction.internal.imaging.internal.rowconfig.RowSettingsFactory;
import com.belvovio.redaction.internal.imaging.internal.rowencoders.GenericRowEncoder;
import com.belvovio.redaction.internal.imaging.internal.rowencoders.GrayscaleRowEncoder;
import com.belvovio.redaction.internal.imaging.internal.rowencoders.MonochromeRowEncoder;
import com.belvovio.redaction.internal.imaging.internal.rowencoders.PaletteRowEncoder;
import com.belvovio.redaction.internal.imaging.internal.rowencoders.RgbRowEncoder;
import com.belvovio.redaction.internal.imaging.internal.rowencoders.RowEncoder;
import com.belvovio.redaction.internal.imaging.internal.rowsettings.RowSettings;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts.StreamAttachable;
import com.belvovio.redaction.internal.imaging.internal.text.Constants;
import com.belvovio.redaction.internal.imaging.internal.threading.DecodeContext;
import com.belvovio.redaction.internal.imaging.internal.threading.LockSource;
import com.belvovio.redaction.internal.imaging.internal.tiffcodec.PredictorCodec;
import com.belvovio.redaction.internal.imaging.internal.tiffcodec.StripDecoder;
import com.belvovio.redaction.internal.imaging.internal.tiffcodec.TiffStreamWriter;
import com.belvovio.redaction.internal.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.imaging.metadata.MetadataHelper;
import com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.imaging.system.io.SourceStream;
import com.belvovio.redaction.internal.imaging.system.io.TargetStream;

/**
 * Provides support for Raster images stored in Tagged Image File Format (TIFF).
 */
public final class TiffRasterImage extends CachedRasterImage {
    /**
     * Created once in the base constructor from the options passed in; getPathResources and
     * setPathResources only delegate to it.
     */
    private final PathResourceHolder pathResources;
    /**
     * Format description of this image; releaseResources sets it to null.
     */
    private TiffOptions options;
    /**
     * Pixel dimensions; they are assigned only by the constructors and by onResize.
     */
    private int width;
    private int height;

    /**
     * Initializes a new instance of the {@link TiffRasterImage} class.
     *
     * @param options Image creation options.
     */
    public TiffRasterImage(TiffOptions options, final int width, final int height) {
        // Delegates to the single-argument constructor first, so the cache and path resources
        // exist before the fields below are assigned.
        this(options);

        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Reached through create; behaves like the public constructor but also installs frameSource
     * when it is non-null, keeping the default frame source otherwise.
     */
    private TiffRasterImage(TiffOptions options, final int width, final int height, TempFileFactory frameSource) {
        this(options);

        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        if (frameSource != null) {
            setFrameSource(frameSource);
        }

    }

    /**
     * Shared setup for both public and factory constructors: turns off auto resolution and
     * installs a TiffImageCache bound to this image, which applyTransform, applyAdjustment and
     * drawRegion then route through.
     */
    private TiffRasterImage(TiffOptions options) {
        setAutoResolution(false);

        setCache(new TiffImageCache(this));
        pathResources = new PathResourceHolder(options);
    }

    @Override
    public ColorIndexMap getBackgroundColor() {
        this.checkLock(LockSource.getLock());

        // The background lives in the options, so getOptions also runs its disposal and lock
        // checks here.
        return getOptions().getBackground();
    }

    @Override
    public void setBackgroundColor(ColorIndexMap color) {
        getOptions().setBackground(color);
        this.checkLock(LockSource.getLock());
    }

    @Override
    public boolean hasAlpha() {
        this.checkLock(LockSource.getLock());
        TiffOptions opts = getOptions();
        // Alpha is reported only when extra samples are declared and the alpha type is non-zero;
        // extra samples with alpha type 0 count as no alpha.
        return opts.hasExtraSamples() && opts.getAlphaType() != 0;
    }

    @Override
    public int getBitDepth() {
        // Fails on a disposed image before taking the lock check.
        this.throwIfDisposed();
        this.checkLock(LockSource.getLock());

        return getOptions().getBitDepth();
    }

    @Override
    public long getDefaultBitDepth() {
        RasterImage rasterImage = getSourceImage();
        // Without a source image the default bit depth falls back to 32.
        return rasterImage != null ? rasterImage.getDefaultBitDepth() : 32;
    }

    /**
     * Single access point for the options, so every caller gets the disposal and lock checks;
     * after releaseResources the field it returns is null.
     */
    public TiffOptions getOptions() {
        this.throwIfDisposed();
        this.checkLock(LockSource.getLock());
        return options;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public double getHorizontalResolution() {
        // Reads the field directly rather than through getOptions, so no disposal check runs; the
        // stored X resolution wins, and the base value is used only when the options or that value
        // are absent.
        TiffValue resolution = null;
        if (options != null) {
            resolution = options.getXResolutionValue();
        }
        if (resolution != null) {
            return resolution.toDouble();
        } else {
            this.checkLock(LockSource.getLock());
            return super.getHorizontalResolution();
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        if (this.options != null) {
            // Stores the value in the options as a TiffValue when they exist, so a later save
            // writes it; otherwise the base class keeps it.
            this.options.setXResolution(TiffValue.fromDouble(value));
        } else {
            super.setHorizontalResolution(value);
        }

        this.checkLock(LockSource.getLock());

    }

    @Override
    public double getVerticalResolution() {
        TiffValue resolution = null;
        // Unlike the horizontal getter this goes through getOptions, so the disposal and lock
        // checks run before the Y resolution is looked up.
        TiffOptions opts = getOptions();
        if (opts != null) {
            resolution = opts.getYResolutionValue();
        }

        if (resolution != null) {
            return resolution.toDouble();
        }

        this.checkLock(LockSource.getLock());
        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Same routing as the horizontal setter, but reached through getOptions, so the disposal
        // check applies.
        TiffOptions opts = getOptions();
        if (opts != null) {
            opts.setYResolution(TiffValue.fromDouble(value));
        } else {
            super.setVerticalResolution(value);
        }

        this.checkLock(LockSource.getLock());
    }

    public GenericList<PathResource> getPathResources() {
        this.checkLock(LockSource.getLock());
        return pathResources.getResources();
    }

    public void setPathResources(GenericList<PathResource> value) {
        this.checkLock(LockSource.getLock());
        this.pathResources.setResources(value);
    }

    @Override
    public ImageOptionsBase getImageOptions() {
        return this.getOptions();
    }

    @Override
    public ImageCodec getSourceInfo() {
        return getOptions().cloneOptions();
    }

    /**
     * Factory for the private four-argument constructor; frameSource may be null, which keeps the
     * default frame source.
     */
    public static TiffRasterImage create(TiffOptions options, final int width, final int height,
                                         TempFileFactory frameSource) {
        return new TiffRasterImage(options, width, height, frameSource);
    }

    /**
     * Writes source as a single TIFF image to stream; an empty bounds means the whole source, and
     * writeFlag is handed on to the final writeData call.
     */
    public static void save(RasterImageBase source, TiffOutputStream stream, boolean writeFlag, TiffOptions options,
                            Rectangle bounds) {
        // All changes below go to this clone, which the finally block closes whether or not
        // writing succeeds.
        TiffOptions curOpts = (TiffOptions) options.cloneOptions();
        try {
            curOpts.validate();

            //attempt to use original image dimensions
            Rectangle curBounds = bounds.isEmpty() ? source.getBounds() : bounds;
            // Dimensions always come from the chosen bounds rather than the options; for example,
            // empty bounds on a 640x480 source give width 640 and height 480.
            long width = curBounds.getWidth();
            curOpts.setWidth(width);
            long height = curBounds.getHeight();
            curOpts.setHeight(height);

            //try to use original strip or tile dimensions
            boolean tiled = curOpts.isTiled();
            if (tiled) {
                long value = curOpts.getTileWidth();
                // A tile size of 0, read as unsigned 32-bit, is replaced by the full image size,
                // which yields one tile; the one-entry offset and byte-count arrays are
                // placeholders overwritten after the pixels are written.
                curOpts.setTileWidth((value & 0xFFFFFFFFL) > 0 ? value : width);
                value = curOpts.getTileHeight();
                curOpts.setTileHeight((value & 0xFFFFFFFFL) > 0 ? value : height);
                curOpts.setTileOffsets(new long[]{0});
                curOpts.setTileByteCounts(new long[]{0});
            } else {
                long value = curOpts.getRowsPerStrip();
                // rowsPerStrip is kept only when it lies between 1 and the height; with height 50,
                // a value of 16 stays 16, while 0 or 64 both become 50.
                curOpts.setRowsPerStrip((value & 0xFFFFFFFFL) > 0 && (value & 0xFFFFFFFFL) <= (height & 0xFFFFFFFFL)
                        ? value : height);
                curOpts.setStripByteCounts(new long[]{0});
                curOpts.setStripOffsets(new long[]{0});
            }

            // Captured before the JPEG adjustments; it later decides the subsampling default for 6
            // and whether photometric 5 may use the raw byte path.
            int photometric = curOpts.getPhotometric();
            // JPEG compression (6, 7): align strips or tiles to the padded size when the source allows it
            RasterImageBase curSource = source;
            TiffOptions curOptions = curOpts;

            // For compressions 6 and 7 the strips or tiles are sized to the padded dimensions when
            // RasterUtils supports the source, and a missing subsampling tag 530 gets 2x2 for
            // photometric 6 or 1x1 otherwise.
            switch (curOptions.getCompression()) {
                case 6:
                case 7:
                    if (RasterUtils.isSupported(curSource)) {
                        if (curOptions.isTiled()) {
                            curOptions.setTileWidth(curOptions.getPaddedWidth());
                            curOptions.setTileHeight(curOptions.getPaddedHeight());
                        } else {
                            curOptions.setRowsPerStrip(curOptions.getPaddedHeight());
                        }
                    }

                    if (!curOptions.hasTag(530))
                    {
                        curOptions.setYCbCrSubSampling(curOptions.getPhotometric() == 6 ?
                                new int[]{2, 2} : new int[]{1, 1});
                    }
                    break;

                default:
                    break;
            }

            // Applies the 2x2 subsampling default to photometric 6 whenever tag 530 is still
            // missing, which covers compressions the switch above skipped.
            if (photometric == 6 && !curOpts.hasTag(530)) {
                curOpts.setYCbCrSubSampling(new int[]{2, 2});
            }

            TiffOptions finalCurOpts = curOpts;
            // Row settings are built from the fully adjusted options, so they see the final strip,
            // tile and subsampling values.
            RowSettings rowSettings = RowSettingsFactory.createSettings(finalCurOpts);

            Rectangle renderBounds = curBounds.copy();
            TiffOptions options1 = finalCurOpts;
            RasterImageBase source1 = curSource;
            RowEncoder encoder = null;
            { if (options1 == null) {
                throw new ArgumentNullException("options");
            }

            // The generic encoder is the default; it is replaced below only under planar config 0
            // when one of the specialized modes matches.
            encoder = new GenericRowEncoder(source1, options1, renderBounds);

            if (options1.getPlanarConfig() == 0) {
                TiffOptions options2 = options1;
                // 0: generic encoder, 1: bilevel, 2: grayscale, 3: palette, 4: 24-bit RGB
                int streamMode;
                if (options2 == null) {
                    throw new ArgumentNullException("options");
                }

                if (options2.getPlanarConfig() == 0) {
                    int photoMetric = options2.getPhotometric();
                    int compression = options2.getCompression();
                    int[] bitsPerSample = options2.getBitsPerSample();

                    // Samples are compared as unsigned 16-bit values; for example photometric 1,
                    // compression 1 and bitsPerSample {1} give mode 1, while the same with {8}
                    // gives mode 2. Compression 2 is accepted only for the bilevel case.
                    if ((photoMetric == 0 || photoMetric == 1) && (compression == 1 || compression == 32773 || compression == 2) && bitsPerSample.length == 1 && (bitsPerSample[0] & 0xffff) == 1) {
                        streamMode = 1;
                    } else if ((photoMetric == 0 || photoMetric == 1) && (compression == 1 || compression == 32773) && bitsPerSample.length == 1 && ((bitsPerSample[0] & 0xffff) == 4 || (bitsPerSample[0] & 0xffff) == 8)) {
                        streamMode = 2;
                    } else if (photoMetric == 3 && (compression == 1 || compression == 32773) && bitsPerSample.length == 1 && ((bitsPerSample[0] & 0xffff) == 4 || (bitsPerSample[0] & 0xffff) == 8)) {
                        streamMode = 3;
                    } else if (photoMetric == 2 && (compression == 1 || compression == 32773) && bitsPerSample.length >= 3 && (bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8 && (options2.getSamplesPerPixel() & 0xffff) >= 3 && options2.getColorMap() == null) {
                        streamMode = 4;
                    } else {
                        streamMode = 0;
                    }
                } else {
                    streamMode = 0;
                }

                switch (streamMode) {
                    case 1:
                        encoder = new MonochromeRowEncoder(source1, options1, renderBounds);
                        break;
                    case 2:
                        encoder = new GrayscaleRowEncoder(source1, options1, renderBounds);
                        break;
                    case 3:
                        encoder = new PaletteRowEncoder(source1, options1, renderBounds);
                        break;
                    case 4:
                        encoder = new RgbRowEncoder(source1, options1, renderBounds);
                        break;
                    default:
                        break;
                }

            }
                {
                // The chosen encoder runs through a pipeline built from the row settings before
                // any header bytes are written.
                RowEncodingPipeline pipeline = new RowEncodingPipeline(encoder, rowSettings, true);
                pipeline.encode(curOpts, false);
            }
            }
            MetadataHelper metaHelper = MetadataHelper.create(source, curOpts);
            TiffStreamWriter writer = new TiffStreamWriter(curOpts.getWriterConfig(), metaHelper, curOpts
                    .getBufferSize(), true);

            // Remembers where this image starts: pixel data goes right after the header at offset
            // plus headerSize, and the writer later seeks back to offset for the final write.
            long offset = stream.getPosition();
            long headerSize = writer.writeHeader(stream);

            // The frame owns the codec and the strip sink; try-with-resources disposes the codec
            // when this block exits.
            try (TiffFrameDecoder frame = new TiffFrameDecoder(curOpts, offset + headerSize, stream, curBounds.getWidth(),
                    curBounds.getHeight(), source.getPixelContainer(), source.decodeContext)) {
                // Only the overlap of the requested bounds and the source is read; when it is
                // empty no pixels are pushed, but the buffer is still flushed below.
                Rectangle effectiveBounds = Rectangle.intersect(curBounds, source.getBounds());

                // The long-pixel path is taken only when both the source and the target reach 48
                // bits; otherwise int rows are used.
                boolean support48bpp = source.getBitDepth() >= 48 && curOpts.getBitDepth() >= 48;
                try (PixelBuffer rowBuffer = support48bpp ? new LongRasterBuffer(source, curBounds, frame, curOpts, true) :
                        new IntRasterBuffer(source, curBounds, frame, curOpts, true)) {
                    if (effectiveBounds.getWidth() > 0 && effectiveBounds.getHeight() > 0) {
                        // The raw byte path needs photometric 5, a source ready for evaluation
                        // with auto resolution, and an image type compatible with RGB or RGBA.
                        boolean isCapableOfUsingRawDataLoader = source.isReadyForEvaluation()
                                && source.isAutoResolution()
                                && photometric == 5
                                && source.getImageType() != null
                                && (PixelFormat.isCompatible(source.getImageType(), PixelFormat.getRgba()) ||
                                PixelFormat.isCompatible(source.getImageType(), PixelFormat.getRgb()));

                        if (isCapableOfUsingRawDataLoader)
                        {
                            RawDataSettings rawDataSettings = new RawDataSettings();
                            rawDataSettings.setPaletteType(PixelFormat.getRgb());
                            // Row length is bytes per pixel times source width; if RGB reports 3
                            // bytes per pixel, a 1000-pixel-wide source gives 3000 bytes per row.
                            rawDataSettings.setRowBytes(rawDataSettings.getPaletteType().getBytesPerPixel() * source.getWidth());
                            RawDataLoader cb = new RawDataLoader(frame, rawDataSettings);
                            // Reads the full source bounds, not effectiveBounds, and delivers rows
                            // through RawDataLoader into the frame.
                            source.readRawPixels(source.getBounds(), rawDataSettings, cb);
                        }
                        else
                        {
                            // Builds a writer chain with the row buffer at the bottom, a color-map
                            // wrapper for indexed sources, and outermost an alpha wrapper using
                            // the target background when the source has alpha but the target alpha
                            // type is 0.
                            PixelRowWriter protocol = (PixelRowWriter) rowBuffer;
                            if (source.isIndexed()) {
                                protocol = support48bpp ?
                                        new LongColorMapWriter(source.getDefaultColor().toArgb(),
                                                source.getBackgroundColor().toArgb(), protocol) :
                                        new IntColorMapWriter(source.getDefaultColor().toArgb(),
                                                source.getBackgroundColor().toArgb(), protocol);
                            }

                            if (source.hasAlpha() && curOpts.getAlphaType() == 0) {
                                protocol = support48bpp ?
                                        new LongAlphaWriter(curOpts.getBackground().toArgb(), protocol) :
                                        new IntAlphaWriter(curOpts.getBackground().toArgb(), protocol);
                            }

                            // The long path needs the chain viewed as a LongPixelRowWriter for
                            // pushPixels; the int path hands it to processPixels unchanged.
                            if (support48bpp) {
                                source.pushPixels(effectiveBounds, TypeHelper.castTo(protocol, LongPixelRowWriter.class));
                            } else {
                                source.processPixels(effectiveBounds, protocol);
                            }
                        }
                    }

                    // Flushes rows still held in the buffer, whichever path ran, so every strip is
                    // closed before the sink's tables are read below.
                    rowBuffer.flushPending();
                }

                GenericList updtags = new GenericList<>();

                // Replaces the placeholder arrays with the real offsets and byte counts from the
                // sink and collects the tags that must be rewritten.
                if (tiled) {
                    curOpts.setTileByteCounts(frame.getStripByteCounts());
                    curOpts.setTileOffsets(frame.getStripOffsets());
                    updtags.addItem(curOpts.getTag(322));
                    updtags.addItem(curOpts.getTag(323));
                    updtags.addItem(curOpts.getTag(325));
                    updtags.addItem(curOpts.getTag(324));
                } else {
                    curOpts.setStripByteCounts(frame.getStripByteCounts());
                    curOpts.setStripOffsets(frame.getStripOffsets());
                    // The sink's rowsPerStrip may differ from the options, because the sink
                    // substitutes its block height when the options hold 0.
                    curOpts.setRowsPerStrip(frame.getSink().getRowsPerStrip());
                    updtags.addItem(curOpts.getTag(278));
                    updtags.addItem(curOpts.getTag(279));
                    updtags.addItem(curOpts.getTag(273));
                }

                // reset the first predictor value (tag 317) for photometric 5
                boolean updatePredictorData = false;
                TiffOptions opts = curOpts;
                // For photometric 5 with a predictor tag, the first predictor value is overwritten
                // in place with 1 and the tag is queued for rewriting.
                if (opts.getPhotometric() == 5 && opts.hasTag(317)) {
                    TypeHelper.castTo(opts.getTag(317), TiffIntArrayTag.class).getValues()[0] = 1;
                    updatePredictorData = true;
                }

                if (updatePredictorData) {
                    updtags.addItem(curOpts.getTag(317));
                }

                // The compression code stored in the options is changed only after all pixel data
                // is encoded: 6 becomes 7 and 32946 becomes 8, while other codes are left alone.
                switch (curOpts.getCompression()) {
                    case 6:
                        curOpts.setCompression(7);
                        break;
                    case 32946:
                        curOpts.setCompression(8);
                        break;
                    default:
                        break;
                }

                writer.writeTags(updtags);
                // The sink's position marks the end of the written pixel data and is passed to
                // writeData as the last offset.
                long last = frame.getSink().getPosition();
                // Seeking back to offset and writing the data happen under the stream's lock, so
                // no strip write from another holder of that lock can move the position in
                // between.
                synchronized (stream.getSyncRoot()) {
                    stream.seek(offset);
                    writer.writeData(stream, last, writeFlag);
                }
            }

        } finally {
            curOpts.close();
        }

    }

    @Override
    public ColorPalette getFirstFrame() {
        TiffOptions opts = getOptions();
        // Falls back to the palette in the options when the base class has no first frame.
        if ((super.getFirstFrame() == null) && opts != null) {
            return opts.getPalette();
        }

        return super.getFirstFrame();
    }

    @Override
    public boolean hasFrame(ColorPalette frame) {
        // If the base class does not accept the frame, it is accepted whenever the options already
        // hold a palette, and that palette is replaced by the given frame; with no palette the
        // result is false and nothing changes.
        boolean res = super.hasFrame(frame);

        if (!res) {
            TiffOptions opts = getOptions();
            res = opts.getPalette() != null;
            if (res) {
                opts.setPalette(frame);
            }
        }

        return res;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Cleared after the base release; the resolution getter reads this field directly and then
        // falls back to the base values.
        options = null;
    }

    @Override
    protected void saveToStream(TargetStream stream) {
        this.throwIfDisposed();
        TiffHeader header = TypeHelper.castTo(getSourceImage(), TiffHeader.class);

        // 18761 == 0x4949
        int byteOrder = header == null ? 18761 : header.getByteOrder();
        try (BinaryWriter writer = new BinaryWriter(stream)) {
            // The third writer argument is true only when the header's default bit depth equals
            // 0x80000000; the save uses this image's options and full bounds, and the BinaryWriter
            // is closed afterwards.
            save(this, TiffWriterFactory.createWriter(writer, byteOrder, (header != null ? header.getDefaultBitDepth() : 0L) == 0x80000000L), true, options, this.getBounds());
        }

    }

    @Override
    public void applyTransform(int newWidth, int newHeight, int flags) {
        try {
            // The resize runs under lockObject and goes through the cache when one exists; the
            // outer finally sends the change notification even when the resize throws.
            synchronized (lockObject) {
                try {
                    ImageCache cache = getCache();
                    if (cache != null) {
                        cache.resizeWithoutCache(newWidth, newHeight, flags);
                    } else {
                        this.resizeWithoutCache(newWidth, newHeight, flags);
                        this.checkLock(LockSource.getLock());
                    }

                    this.setDirty(true);
                } finally { setDirty(true); }
            }
        } finally { this.notifyChanged(true); }

    }

    @Override
    public void applyExifOrientation(int orientation) {
        // After the base class applies the orientation, the EXIF orientation is copied into the
        // options so a later save carries it; without EXIF data the options are left alone.
        super.applyExifOrientation(orientation);
        ExifData exif = getExif();
        if (exif != null) {
            getOptions().setOrientation(exif.getOrientation());
        }

    }

    @Override
    public void applyAdjustment(float angle, boolean resizeProportionally, ColorIndexMap backgroundColor) {
        // Rotates through the cache when one exists, otherwise rotates directly with the last flag
        // false.
        ImageCache cache = getCache();
        if (cache != null) {
            cache.rotateWithoutCache(angle, resizeProportionally, backgroundColor);
        } else {
            rotate(angle, resizeProportionally, backgroundColor, false);
        }

    }

    @Override
    public void drawRegion(Rectangle region) {
        // Checks the region size through the cache when present, otherwise on this image.
        if (getCache() != null) {
            getCache().checkRectangleSize(region);
        } else {
            checkRectangleSize(region);
        }

    }

    @Override
    protected void onResize(int newWidth, int newHeight) {
        // The new size is what getWidth and getHeight report from now on; the image is marked
        // dirty so it is written again.
        this.width = newWidth;
        this.height = newHeight;
        this.setDirty(true);
    }

    /**
     * Wraps an OutOfMemoryError in a FatalException; all three decode entry points of
     * TiffFrameDecoder use it.
     */
    private static FatalException createFatal(OutOfMemoryError error) {
        return new FatalException("Fatal error", error);
    }

    /**
     * Bridges pixel rows to compressed strips: the constructor picks a codec from the compression
     * code, and each processPixels or loadRawData call passes the rows with the sink to that
     * codec, which writes into the sink.
     */
    private static class TiffFrameDecoder extends DisposableImageStream implements LongPixelRowWriter {
        private final TiffStripSink sink;
        private StripDecoder codec;

        public TiffFrameDecoder(TiffOptions options, long offset, TiffOutputStream stream, int dstWidth, int dstHeight,
                                StripLayout layout, DecodeContext context) {
            // Each supported compression code maps to one codec; any other code throws
            // IndexOutOfRangeException naming the compression.
            switch (options.getCompression()) {
                case 1:
                    codec = new UncompressedDecoder(options, dstWidth, dstHeight);
                    break;

                case 2:
                case 3:
                case 4:
                    codec = new CcittDecoder(options, dstWidth, dstHeight);
                    break;

                case 5:
                    {
                        // Only the first sample's bit count is used, and row bytes are width times
                        // samples per pixel; an 800-pixel row with 3 samples gives 2400.
                        LzwDecoder lzwEnc = new LzwDecoder(options, dstWidth, dstHeight);
                        lzwEnc.setPredictor(options.getPredictor());
                        lzwEnc.setSamplesPerPixel(options.getSamplesPerPixel() & 0xFFFF);
                        lzwEnc.setBitsPerSample(options.getBitsPerSample()[0] & 0xFFFF);
                        lzwEnc.setRowBytes(dstWidth * (options.getSamplesPerPixel() & 0xFFFF));
                        lzwEnc.setBitsPerCode(8);
                        codec = lzwEnc;
                    }
                    break;

                case 6:
                case 7:
                    codec = new JpegDecoder(options, dstWidth, dstHeight);
                    break;

                case 8:
                case 32946:
                    {
                        // Configured like the LZW case, but without a predictor or code-size
                        // setting.
                        DeflateDecoder deflateEnc = new DeflateDecoder(options, dstWidth, dstHeight);
                        deflateEnc.setSamplesPerPixel(options.getSamplesPerPixel() & 0xFFFF);
                        deflateEnc.setBitsPerSample(options.getBitsPerSample()[0] & 0xFFFF);
                        deflateEnc.setRowBytes(dstWidth * (options.getSamplesPerPixel() & 0xFFFF));
                        codec = deflateEnc;
                    }
                    break;

                case 32773:
                    codec = new PackBitsDecoder(options, dstWidth, dstHeight);
                    break;

                default:
                    throw new IndexOutOfRangeException(Constants.concat("Compression codec is not supported: ", TiffCompressions.nameOf(TiffCompressions.class, options.getCompression())));

            }

            // Layout and decode context are set once, before any decode call reaches the codec.
            codec.setStripLayout(layout);
            codec.setDecodeContext(context);
            long sinkTileHeight = options.getRowsPerStrip();

            // The codec's block size, read as unsigned 32-bit, is used as the sink height, and the
            // sink applies predictor encoding to every write when the codec reports predictor mode
            // 2.
            sink = new TiffStripSink(options, stream, offset, codec.getBlockSize() & 0xFFFFFFFFL, sinkTileHeight, codec.getOptions().getPredictorMode() == 2);
        }

        public long[] getStripOffsets() {
            return sink.getStripOffsets();
        }

        public long[] getStripByteCounts() {
            return sink.getStripByteCounts();
        }

        public TiffStripSink getSink() {
            return sink;
        }

        @Override
        public void processPixels(Rectangle area, int[] row1, Point pt1, Point pt2) {
            try {
                // Row, area and sink go straight to the codec; the two Point arguments are not
                // used.
                codec.decode(row1, area, sink);
            } catch (OutOfMemoryError ex) {
                throw createFatal(ex);
            }
        }

        @Override
        public final void processPixels(Rectangle area, long[] srcBuffer, Point offset, Point defaultOffset) {
            try {
                codec.decode(srcBuffer, area, sink);
            } catch (OutOfMemoryError ex) {
                throw createFatal(ex);
            }
        }

        /**
         * Entry point for the raw byte path, called from RawDataLoader.
         */
        public void loadRawData(Rectangle area, byte[] buffer, RawDataSettings rawDataSettings) {
            try {
                codec.decode(buffer, area, sink, rawDataSettings);
            } catch (OutOfMemoryError ex) {
                throw createFatal(ex);
            }
        }

        @Override
        protected void releaseResources() {
            // Disposes the codec once and clears it, so a repeated release does not dispose it
            // again.
            if (codec != null) {
                codec.dispose();
                codec = null;
            }

            super.releaseResources();
        }
    }

    /**
     * Callback for readRawPixels that forwards raw rows to the frame only when the settings'
     * format is RGB- or RGBA-compatible, and throws InvalidArgumentException for any other format.
     */
    private static class RawDataLoader implements RawDataCallback {
        private final TiffFrameDecoder frame;

        private final RawDataSettings pixelFormat;

        public RawDataLoader(TiffFrameDecoder frame, RawDataSettings pixelFormat) {
            this.frame = frame;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public void loadRawData(Rectangle rectangle, byte[] bytes, Point drawPoint, Point defaultColor) {
            // Delegates with null load options, which the five-argument overload does not read.
            this.loadRawData(rectangle, bytes, drawPoint, defaultColor, null);
        }

        @Override
        public void loadRawData(Rectangle rectangle, byte[] bytes, Point drawPoint, Point defaultColor,
                                LoadOptions loadOptions) {
            PixelFormat fmt = pixelFormat.getPaletteType();

            if (PixelFormat.isCompatible(fmt, PixelFormat.getRgb()) || PixelFormat.isCompatible(fmt, PixelFormat.getRgba())) {
                this.frame.loadRawData(rectangle, bytes, pixelFormat);
            } else {
                throw new InvalidArgumentException(Constants.format("PixelDataFormat {0} does not support raw data loading.", new Object[]{pixelFormat.getPaletteType()}));
            }

        }
    }

    /**
     * Takes encoded bytes from a codec, writes them at an advancing position in the shared output
     * stream, and records one offset and byte count per strip or tile, closing a strip whenever
     * the row counter reaches a multiple of rowsPerStrip or rowsPerBlock.
     */
    private static class TiffStripSink implements StreamAttachable {
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final TiffOutputStream stream;
        private final long rowsPerStrip;
        private final long rowsPerBlock;
        private final boolean usePredictor;
        /**
         * Write position, rows seen, current strip index and bytes in the current strip; the
         * counters are kept within unsigned 32-bit range.
         */
        private long position;
        private long rowCounter;
        private long stripIndex;
        private long stripByteCount;

        public TiffStripSink(TiffOptions options, TiffOutputStream stream, long offset, long height, long rowsPerStrip, boolean usePredictor)
        {
            this.usePredictor = usePredictor;
            this.stream = stream;
            position = offset;
            long rs = 0;
            long sc = 0;

            if (options.isTiled()) {
                rs = options.getTileHeight();
                // Tile count is tiles across times tiles down over the padded size; for example
                // padded 256x300 with 128x128 tiles gives 2 times 3, which is 6.
                sc = (long) MathHelper.ceilDiv((options.getPaddedWidth() & 0xFFFFFFFFL), (options.getTileWidth() & 0xFFFFFFFFL)) * MathHelper.ceilDiv((options.getPaddedHeight() & 0xFFFFFFFFL), (options.getTileHeight() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            } else {
                // A rowsPerStrip of 0 means one strip of the full height; otherwise the count
                // rounds up, so height 100 with 32 rows gives 3 full strips plus 1 for the last 4
                // rows.
                rs = ((rowsPerStrip & 0xFFFFFFFFL) == 0) ? height : rowsPerStrip;
                sc = (height & 0xFFFFFFFFL) / (rs & 0xFFFFFFFFL) & 0xFFFFFFFFL;

                if (((height & 0xFFFFFFFFL) % (rs & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0) {
                    sc += 1;
                }

            }

            // With more than one plane each sample gets its own strips, so 4 strips with 3 samples
            // per pixel become 12 entries.
            long stripCount = options.getPlanesCount() == 1 ? sc :
                    (sc & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
            stripOffsets = new long[(int) ((stripCount & 0xFFFFFFFFL))];
            stripByteCounts = new long[(int) ((stripCount & 0xFFFFFFFFL))];
            // The first strip starts at the data offset; later offsets are filled in as strips
            // close.
            stripOffsets[0] = offset;

            this.rowsPerStrip = rs;
            // For strips a block is the whole height passed in; for tiles it is that height
            // divided by the tile height, rounded up.
            rowsPerBlock = options.isTiled() ?
                    MathHelper.roundUpDiv((height & 0xFFFFFFFFL), (options.getTileHeight() & 0xFFFFFFFFL)) & 0xFFFFFFFFL :
                    height;
        }

        public final long[] getStripOffsets() {
            return stripOffsets;
        }

        public final long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getPosition() {
            return position;
        }

        @Override
        public final void writeBytes(byte[] buffer, int count) {
            if (usePredictor) {
                // Predictor encoding runs over the first count bytes before they are written.
                PredictorCodec.encodePredictor(buffer,  0, count);
            }

            // Seek and write share the stream's lock, because other writers reposition the same
            // stream.
            synchronized (stream.getSyncRoot()) {
                stream.seek(position);
                stream.write(buffer, 0, count);
            }

            // Position and the current strip's byte count both advance by count, the latter
            // wrapping at 32 bits.
            position += count;
            stripByteCount += count;
            stripByteCount &= 0xFFFFFFFFL;
        }

        @Override
        public void attachStream(SourceStream stream) {
            // The length is cast to int; with a predictor the whole stream is read into one buffer
            // and encoded first, otherwise it is copied as it is.
            int count = (int) (stream.getLength());

            if (usePredictor) {
                byte[] buffer = new byte[count];
                stream.read(buffer, 0, count);
                PredictorCodec.encodePredictor(buffer, 0, count);
                synchronized (this.stream.getSyncRoot()) {
                    this.stream.seek(position);
                    this.stream.write(buffer, 0, count);
                }
            } else
            {
                synchronized (this.stream.getSyncRoot()) {
                    this.stream.seek(position);
                    this.stream.writeStream(stream);
                }
            }

            position += count;
            stripByteCount += count;
            stripByteCount &= 0xFFFFFFFFL;
        }

        @Override
        public void advanceRow() {
            advanceRows(1);
        }

        @Override
        public void advanceRows(int count) {
            // With rowsPerStrip 32 and rowsPerBlock 100, strips close at rows 32, 64 and 96, and
            // the fourth closes at 100 through the block rule.
            rowCounter += count;
            rowCounter &= 0xFFFFFFFFL;

            if (((rowCounter & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 ||
                    ((rowCounter & 0xFFFFFFFFL) % (rowsPerBlock & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                stripByteCounts[(int) ((stripIndex++) & 0xFFFFFFFFL)] = stripByteCount;

                // The next strip's offset is recorded only while a slot remains, so closing the
                // last strip writes no offset past the end.
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
                    stripOffsets[(int) ((stripIndex) & 0xFFFFFFFFL)] = position;
                }

                stripByteCount = 0;
            }

        }
    }

}

/*
 * Adapts a decoder for one of three coding types into a RasterSource that renders a requested
 * region. initialize records the decoder and the load options and turns the decoder's runtime type
 * into a mode number. Each render call uses that mode to build the matching tile task. The
 * row-writer overload wraps its output, builds raw-data settings and calls the three-argument
 * overload under a lock on this object. The colour map and the progress listener are set
 * separately and are read at render time.
 */
package com.belvovio.redaction.internal.c.a.i.internal.jpegcodec;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterSource;
import com.belvovio.redaction.internal.imaging.RasterWriter;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.internal.buffers.ColorMap;
import com.belvovio.redaction.internal.imaging.internal.buffers.TileProcessor;
import com.belvovio.redaction.internal.c.a.i.internal.collections.HandleHolder;
import com.belvovio.redaction.internal.imaging.internal.collections.ProgressListener;
import com.belvovio.redaction.internal.imaging.internal.decoders.BaselineDecoder;
import com.belvovio.redaction.internal.imaging.internal.decoders.LosslessDecoder;
import com.belvovio.redaction.internal.imaging.internal.decoders.ProgressiveDecoder;
import com.belvovio.redaction.internal.imaging.internal.decoders.ScanDecoder;
import com.belvovio.redaction.internal.imaging.internal.types.TypeHelper;

public class ImageRenderer implements RasterSource, HandleHolder {
    /**
     * flushTo copies this point's value into the caller's object instead of handing out this
     * instance.
     */
    private final Point2 outputBuffer = new Point2();
    private LoadOptions2 loadOptions;
    private ScanDecoder source;
    private ColorMap colorMap;
    private int mode;
    /**
     * The lossless constructor never assigns this, so for that decoder it keeps its default of
     * false.
     */
    private boolean ignoreAlpha;
    private ProgressListener progressListener;

    public ImageRenderer(BaselineDecoder baseline, LoadOptions2 loadOptions, boolean ignoreAlpha) {
        initialize(baseline, loadOptions);
        this.ignoreAlpha = ignoreAlpha;
    }

    public ImageRenderer(ProgressiveDecoder progressive, LoadOptions2 loadOptions, boolean ignoreAlpha) {
        this.initialize(progressive, loadOptions);
        this.ignoreAlpha = ignoreAlpha;
    }

    public ImageRenderer(LosslessDecoder lossless, LoadOptions2 loadOptions) {
        this.initialize(lossless, loadOptions);
    }

    public void flushTo(Point2 outputBuffer) {
        outputBuffer.copyFrom(this.outputBuffer);
    }

    public void setColorMap(ColorMap buffer) {
        this.colorMap = buffer;
    }

    @Override
    public boolean canRead() {
        // Reading is allowed for every decoder mode except 5.
        return source.getMode() != 5;
    }

    @Override
    public RawDataSettings getRawSettings() {
        return this.source.getRawSettings();
    }

    public int getMode() {
        return mode;
    }

    public DecodeState getDecodeState() {
        return this.source.getDecodeState();
    }

    @Override
    public final ProgressListener getHandle() {
        return this.progressListener;
    }

    @Override
    public final void setHandle(ProgressListener value) {
        this.progressListener = value;
    }

    @Override
    public void render(Rectangle2 targetRegion, PixelRowWriter output) {
        RasterWriterAdapter target = new RasterWriterAdapter(output, this.ignoreAlpha);

        RawDataSettings options = new RawDataSettings();
        options.setPaletteType(PixelFormat.getDefault());
        // The row stride is three bytes per pixel of the target width. For example, a
        // 640-pixel-wide region gives 1920 bytes per row.
        options.setRowBytes(targetRegion.getWidth() * 3);

        // Calls through this overload are locked on this renderer, so concurrent row-writer
        // renders on one instance run one at a time.
        synchronized (this) {
            this.render(targetRegion, options, target);
        }
    }

    @Override
    public void render(Rectangle2 targetRegion, RawDataSettings options, RasterWriter target) {
        // The colour map is read once, here. A setColorMap call made during a render does not
        // affect the task already built, and a map that was never set is passed on as null.
        ColorMap bitmap = this.colorMap;

        // The casts below match the decoder because initialize set mode from the same object's
        // type. Any mode other than 2 or 3 falls to the baseline branch.
        if (mode == 2) {
            ProgressiveTileTask handle = new ProgressiveTileTask((ProgressiveDecoder) source, target, options, bitmap, loadOptions);
            TileProcessor.process(targetRegion, handle, loadOptions);
        } else if (mode == 3) {
            LosslessTileTask handle = new LosslessTileTask((LosslessDecoder) source, target, options, bitmap, loadOptions);
            TileProcessor.process(targetRegion, handle, loadOptions);
        } else {
            BaselineTileTask handle = new BaselineTileTask((BaselineDecoder) source, target, options, bitmap, loadOptions);
            // Only the baseline task gets the progress listener and runs the region itself. The
            // other two tasks are driven by TileProcessor with the load options.
            handle.setHandle(this.progressListener);
            handle.process(targetRegion);
        }
    }

    private void initialize(ScanDecoder source, LoadOptions2 loadOptions) {
        this.source = source;
        this.loadOptions = loadOptions;


        // Progressive is tested first, then lossless. Any other decoder, baseline included, gets
        // mode 0.
        if (TypeHelper.isInstance(source, ProgressiveDecoder.class))
            this.mode = 2;
        else if (TypeHelper.isInstance(source, LosslessDecoder.class))
            this.mode = 3;
        else
            this.mode = 0;
    }
}

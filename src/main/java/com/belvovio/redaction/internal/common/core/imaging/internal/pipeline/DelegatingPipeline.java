/*
 * Adapts a stage source to the RasterSource interface. Every call resolves the holder's current
 * target, casts it to RasterImage3 and forwards readiness checks, settings creation and region
 * rendering to it. No pixel data passes through this class itself.
 */
package com.belvovio.redaction.internal.common.core.imaging.internal.pipeline;

import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RasterSource;
import com.belvovio.redaction.internal.common.core.imaging.RawAreaProcessor;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.StageSource;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.LazyValue;
import com.belvovio.redaction.internal.common.core.imaging.internal.types.TypeHelper;

/**
 * Simple delegation pipeline wrapper for {@link RasterSource} that forwards to its wrapped instance.
 */
public class DelegatingPipeline implements RasterSource {

    protected LazyValue<StageSource> sourceHolder;

    public DelegatingPipeline(StageSource src) {
        this.sourceHolder = new LazyValue<StageSource>(src);
    }

    @Override
    public boolean isFinished() {
        return resolveTarget().isReadyForEvaluation();
    }

    @Override
    public RawDataSettings getStatus() {
        return resolveTarget().createRawDataSettings();
    }

    /**
     * All four interface methods go through this single lookup, and subclasses may call it but not
     * replace it. The target is fetched from the holder on each call rather than stored in a
     * field.
     */
    protected final RasterImage3 resolveTarget() {
        return TypeHelper.cast(sourceHolder.getValue().getTarget(), RasterImage3.class);
    }

    @Override
    public final void renderRegion(Rectangle2 rect, PixelRowWriter sink) {
        resolveTarget().renderRegion(rect, sink);
    }

    /**
     * Maps to processRawArea on the target, so the options and processor reach the image
     * unchanged.
     */
    @Override
    public final void renderRegionWith(Rectangle2 roi, RawDataSettings options, RawAreaProcessor processor) {
        resolveTarget().processRawArea(roi, options, processor);
    }
}

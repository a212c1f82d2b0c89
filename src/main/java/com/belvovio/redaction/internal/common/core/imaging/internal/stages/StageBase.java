/*
 * Base for stages over a source image. It keeps the source and a region cut to the overlap between
 * the requested region and the source's region. Width and height are reported from that cut
 * region, and disposal comes from DisposableImageStream.
 */
package com.belvovio.redaction.internal.common.core.imaging.internal.stages;

import com.belvovio.redaction.internal.imaging.DisposableImageStream;
import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;

/// <summary>
/// Stage base abstraction implementation.
/// </summary>
public abstract class StageBase extends DisposableImageStream implements ImageContainer {

    private final RasterImage3 source;
    private final Rectangle2 region = new Rectangle2();

    protected StageBase(RasterImage3 source, Rectangle2 region) {
        this.source = source;
        // For example, a source region (0,0,100,100) and a request (80,80,40,40) give
        // (80,80,20,20).
        Rectangle2.intersect(source.getRegion(), region).copyTo(this.region);
    }

    public final RasterImage3 getSource() {
        return this.source;
    }

    @Override
    public final Rectangle2 getRegion() {
        return this.region;
    }

    @Override
    public int getWidth() {
        return this.region.getWidth();
    }

    @Override
    public int getHeight() {
        return this.region.getHeight();
    }
}

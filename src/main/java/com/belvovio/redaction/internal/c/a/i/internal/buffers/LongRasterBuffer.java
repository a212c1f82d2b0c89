/*
 * Buffers long pixel rows through the inherited region processing and forwards them to a
 * LongRowWriter, which is wrapped in a LongCachedPixels stage when caching is enabled. Int rows
 * take a separate path: they are delegated to an inner IntRasterBuffer built with the same image,
 * writer, codec and partial flag. The two pixel widths are therefore buffered independently.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.LongRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.core.imaging.internal.stages.BufferedPixelStage;

public class LongRasterBuffer extends BufferedPixelStage<long[]> implements LongRowWriter {
    private LongRowWriter wrapped;
    private final IntRasterBuffer intBuffer;

    public LongRasterBuffer(RasterImage3 sourceImage, Rectangle2 image, LongRowWriter wrapped, ImageCodec codec, boolean createPartialBuffer) {
        super(sourceImage, image, codec, createPartialBuffer);
        // The inner buffer receives the caller's writer directly and makes its own caching
        // decision.
        this.intBuffer = new IntRasterBuffer(sourceImage, image, wrapped, codec, createPartialBuffer);
        LongRasterBuffer r = this;
        LongRowWriter w = wrapped;
        Rectangle2 i = image;
        RasterImage3 s = sourceImage;
        ImageCodec c = codec;
        if (CacheSettings.isCacheEnabled(s))
            r.wrapped = new LongCachedPixels(s, i, w, c);
        else
            r.wrapped = w;
    }

    protected long[] createBuffer(Rectangle2 rectangle) {
        return new long[rectangle.getWidth() * rectangle.getHeight()];
    }

    @Override
    protected void writeRows(Rectangle2 rectangle, long[] buffer) {
        this.wrapped.writeTile(rectangle, buffer, rectangle.getTopLeft(), rectangle.getBottomRight());
    }

    @Override
    public final void writeTile(Rectangle2 rectangle, int[] data, Point2 start, Point2 end) {
        this.intBuffer.writeTile(rectangle, data, start, end);
    }

    @Override
    public final void writeTile(Rectangle2 rectangle, long[] data, Point2 start, Point2 end) {
        this.processRegion(rectangle, data);
    }

    @Override
    protected Object allocatePixels(Rectangle2 rect) {
        return createBuffer(rect);
    }

    @Override
    protected void releaseResources() {
        // Pending long rows are flushed, and the inner int buffer is disposed, only when the
        // respective path has advanced past row 0. The cache stage is disposed last, before the
        // base cleanup.
        if (this.getCurrentRow() > 0)
            this.flushPending();

        if (this.intBuffer.getCurrentRow() > 0)
            this.intBuffer.dispose();

        if (this.wrapped instanceof LongCachedPixels) {
            ((LongCachedPixels) this.wrapped).dispose();
            this.wrapped = null;
        }

        super.releaseResources();
    }
}

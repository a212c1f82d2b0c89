/*
 * Int-pixel counterpart of the byte raster buffer, using one int per pixel. Rows from writeTile go
 * into the inherited processRegion, and filled rows leave through writeRows to the wrapped writer.
 * That writer is an IntCachedPixels stage around the given writer when caching is enabled for the
 * source image.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.core.imaging.internal.stages.BufferedPixelStage;

public class IntRasterBuffer extends BufferedPixelStage<int[]> implements PixelRowWriter {
    private PixelRowWriter wrapped;

    public IntRasterBuffer(RasterImage3 sourceImage, Rectangle2 image, PixelRowWriter wrapped, ImageCodec codec) {
        this(sourceImage, image, wrapped, codec, false, 0);
    }

    public IntRasterBuffer(RasterImage3 sourceImage, Rectangle2 image, PixelRowWriter wrapped, ImageCodec codec, boolean isPartialBuffer) {
        this(sourceImage, image, wrapped, codec, isPartialBuffer, 0);
    }

    public IntRasterBuffer(RasterImage3 sourceImage, Rectangle2 image, PixelRowWriter wrapped, ImageCodec codec, boolean isPartialBuffer, int flags) {
        super(sourceImage, image, codec, isPartialBuffer, flags);
        RasterImage3 s = sourceImage;
        PixelRowWriter w = wrapped;
        Rectangle2 i = image;
        ImageCodec c = codec;
        if (CacheSettings.isCacheEnabled(s))
            this.wrapped = new IntCachedPixels(s, i, w, c);
        else
            this.wrapped = w;
    }

    protected int[] createBuffer(Rectangle2 rectangle) {
        // One element per pixel over the rectangle's own size; for example, a 4 by 3 rectangle
        // gets 12 ints.
        return new int[rectangle.getWidth() * rectangle.getHeight()];
    }

    @Override
    protected void writeRows(Rectangle2 rectangle, int[] buffer) {
        // Forwards the whole rectangle, using its top-left and bottom-right corners as the start
        // and end points.
        this.wrapped.writeTile(rectangle, buffer, rectangle.getTopLeft(), rectangle.getBottomRight());
    }

    @Override
    public final void writeTile(Rectangle2 rectangle, int[] data, Point2 start, Point2 end) {
        this.processRegion(rectangle, data);
    }

    @Override
    protected Object allocatePixels(Rectangle2 rect) {
        return createBuffer(rect);
    }

    @Override
    protected void releaseResources() {
        // Flushing first lets buffered rows reach the cache stage before it is disposed; only a
        // stage created here is disposed, never the caller's writer.
        flushPending();

        if (this.wrapped instanceof IntCachedPixels) {
            ((IntCachedPixels) this.wrapped).dispose();
            this.wrapped = null;
        }

        super.releaseResources();
    }
}

/*
 * Extends the int caching stage to long pixel rows. A long[] tile goes through the same registry
 * processing with a partial view and the palette, then on to the wrapped writer; int[] tiles keep
 * the inherited behaviour.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.LongRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.internal.stages.StageRegistry;

public class LongCachedPixels extends IntCachedPixels implements LongRowWriter {
    public LongCachedPixels(RasterImage3 sourceImage, Rectangle2 rect, LongRowWriter wrapped, ImageCodec codec) {
        super(sourceImage, rect, wrapped, codec);
    }

    @Override
    public final void writeTile(Rectangle2 rectangle, long[] data, Point2 start, Point2 end) {
        ImageContainer managedResources = this.createPartialView();
        // The later cast to LongRowWriter holds because the constructor accepts only a
        // LongRowWriter as the wrapped writer.
        StageRegistry.of(this).process(
                managedResources,
                rectangle,
                data,
                this.pixelMap,
                null);

        ((LongRowWriter) this.wrapped).writeTile(rectangle, data, start, end);
    }
}

/*
 * Writes ARGB int rows through a base raster buffer with an interlaced converter, repeating the
 * write per interlace pass when the buffer is clipped and fully covered.
 */
package com.belvovio.redaction.internal.core.media.imaging.internal.interlacing;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.IntRasterBuffer;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegcodec.InterlacedPixelConverter;

public class InterlacedIntRowWriter extends IntRasterBuffer {
    private final InterlacedPixelConverter interlacer;

    public InterlacedIntRowWriter(RasterImage3 image, Rectangle2 rect,
                                  InterlacedPixelConverter graphicsExtensions, ImageCodec screenColor) {
        super(image, rect, graphicsExtensions, screenColor, true, 1);
        interlacer = graphicsExtensions;
    }

    protected void writeInterlacedInts(Rectangle2 requestedRegion, int[] data) {
        // True when the requested region contains this buffer's whole region; first pass is
        // signalled only when it does not.
        boolean shouldStore = requestedRegion.contains(getRegion());
        interlacer.setFirstPass(!shouldStore);
        // Example: clipped, fully covered, three-pass converter gives three writes; otherwise a
        // single write.
        int passes = !clipped || !shouldStore ? 1 : interlacer.getPassCount();
        for (int pass = 0; pass < passes; pass++) {
            super.writeArgbPixels(requestedRegion, data);
            if (pass < passes - 1) {
                // Each further pass starts again at row 0, while the final pass leaves the row
                // position at its end.
                setCurrentRow(0);
            }
        }
    }

    /**
     * Every ARGB write is routed into the pass loop, which calls the base writer through super and
     * so does not recurse.
     */
    @Override
    protected void writeArgbPixels(Rectangle2 requestedRegion, Object rawData) {
        writeInterlacedInts(requestedRegion, (int[]) rawData);
    }
}

/*
 * Writes byte rows through a base raster buffer whose converter is interlaced, repeating the write
 * once per interlace pass when the buffer is clipped.
 */
package com.belvovio.redaction.internal.core.media.imaging.internal.interlacing;

import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.ByteRasterBuffer;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegcodec.InterlacedPixelConverter;

public class InterlacedByteRowWriter
        extends ByteRasterBuffer {

    private final InterlacedPixelConverter interlacer;

    public InterlacedByteRowWriter(RasterImage3 image,
                                   RawDataSettings settings, Rectangle2 region, InterlacedPixelConverter interlacer) {
        super(image, settings, region, interlacer, true, 1);
        this.interlacer = interlacer;
    }

    @Override
    protected void writeRows(Rectangle2 requestedRegion, byte[] data) {
        // True when the requested region covers this buffer's whole region; the converter is
        // flagged as first pass only when it does not.
        boolean shouldStore = requestedRegion.contains(getRegion());
        interlacer.setFirstPass(!shouldStore);
        // Example: clipped, fully covered, four-pass converter gives four writes; any other case
        // gives one.
        int passes = !clipped || !shouldStore ? 1 : interlacer.getPassCount();
        for (int pass = 0; pass < passes; pass++) {
            super.writeRows(requestedRegion, data);
            if (pass < passes - 1) {
                // Rewinding between passes makes each pass walk the same rows; the last pass keeps
                // its end position.
                setCurrentRow(0);
            }
        }
    }
}

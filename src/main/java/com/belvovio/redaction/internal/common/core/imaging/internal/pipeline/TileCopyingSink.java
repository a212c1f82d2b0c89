/*
 * Places the rows of a source region inside a larger target region and passes the result to a
 * downstream writer. If pass-through is off and the incoming rect's size differs from the source
 * size, the rows are copied into a new zeroed tile of target size and sent in one call. Otherwise
 * each band is widened to target width in a reused buffer. In that path, zero rows are written
 * above the source before the first band and below it after the last. rowsWritten carries progress
 * across calls, so bands must arrive top to bottom.
 */
package com.belvovio.redaction.internal.common.core.imaging.internal.pipeline;

import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.core.imaging.internal.helpers.ByteArrayView;

/**
 * Chunked rectangular region to chunked rectangular region copying, vertically aligned.
 */
public class TileCopyingSink implements PixelRowWriter {

    /**
     * Holds the source size placed at its origin inside the target. targetRegion holds the target
     * size placed at (0,0).
     */
    private final Rectangle2 sourceRegion;
    private final Rectangle2 targetRegion;
    private final PixelRowWriter downstream;
    private int[] rowBuffer;
    /**
     * Checked against zero to emit the top gap once, and against the source height to emit the
     * bottom gap once.
     */
    private int rowsWritten;
    /**
     * When set, sends every call down the band-widening path, whatever the rect size.
     */
    private boolean passThrough;

    public TileCopyingSink(RegionComparer source, RegionComparer target, Point2 sourceOrigin, PixelRowWriter downstream) {
        this.sourceRegion = new Rectangle2(sourceOrigin, source);
        this.targetRegion = new Rectangle2(Point2.zero(), target);
        this.downstream = downstream;
    }

    public final void setPassThrough(boolean value) {
        this.passThrough = value;
    }

    @Override
    public final void writeRows(Rectangle2 rect, int[] data, Point2 origin, Point2 offset) {
        int sourceWidth;
        int sourceHeight;
        int i;
        int k;
        Rectangle2 source = sourceRegion.copy();

        // This is the whole-tile path, taken only when pass-through is off and the rect size does
        // not match the source size.
        if (!(passThrough || RegionComparer.sizesMatch(rect.getSize(), source.getSize()))) {
            Point2 sourceOrigin = source.getLocation();
            Rectangle2 tileRect = targetRegion.copy();

            int[] tile = new int[tileRect.getWidth() * tileRect.getHeight()];

            for (i = 0, k = rect.getHeight(); i < k; i++) {

                // Each row lands at the source origin inside the tile. For example, with origin
                // (3,2) and tile width 10, row 1 starts at (2+1)*10+3 = 33.
                int dstPos = (sourceOrigin.getY() + i) * tileRect.getWidth() + sourceOrigin.getX();

                System.arraycopy(data, i * source.getWidth(), tile, dstPos, source.getWidth());
            }

            // Counts the full source height here, not the rect height.
            rowsWritten += source.getHeight();

            downstream.writeRows(tileRect, tile, tileRect.getLocation(), tileRect.getOrigin());
            return;
        }

        source = sourceRegion.copy();
        Rectangle2 target = targetRegion.copy();

        int targetWidth = target.getWidth();

        // empty rows above the source region
        if (rowsWritten == 0) {
            // Zero-filled rows cover the space above the source before the first band. For
            // example, source y 2 and target width 10 give a 10x2 rect of 20 zeros at y 0.
            if ((k = source.getY()) > 0) {
                Rectangle2 topGap = new Rectangle2(0, 0, targetWidth, k);
                downstream.writeRows(topGap, new int[targetWidth * k], topGap.getLocation(), topGap.getOrigin());
            }
        }

        Point2 sourceOriginPx = source.getLocation().copy();

        int[] buf = rowBuffer;

        sourceWidth = rect.getWidth();
        sourceHeight = rect.getHeight();

        // The buffer is reused while bands keep the same height, and reallocated when the height
        // changes.
        if (buf == null || buf.length != targetWidth * sourceHeight) {
            rowBuffer = buf = new int[targetWidth * sourceHeight];
        }

        for (i = 0; i < sourceHeight; i++) {
            // Row i of the band starts at i*targetWidth plus the source x, which shifts it right
            // inside the wider row.
            ByteArrayView.copy(data, i * sourceWidth, buf, i * targetWidth + sourceOriginPx.getX(), sourceWidth);
        }

        rowsWritten += sourceHeight;

        // The band's y is the source origin y plus the rows sent before this band. For example,
        // with origin y 2 and bands of 4 rows, the first band goes to y 2 and the second to y 6.
        Rectangle2 tileRegion = new Rectangle2(0, sourceOriginPx.getY() + rowsWritten - sourceHeight, targetWidth, sourceHeight);

        downstream.writeRows(tileRegion, rowBuffer, tileRegion.getLocation(), tileRegion.getOrigin());

        // empty rows below the source region
        if (rowsWritten == source.getHeight() && (k = target.getBottom() - source.getBottom()) > 0) {
            Rectangle2 bottomGap = new Rectangle2(0, source.getBottom(), targetWidth, k);
            downstream.writeRows(bottomGap, new int[targetWidth * k], bottomGap.getLocation(), bottomGap.getOrigin());
        }
    }
}

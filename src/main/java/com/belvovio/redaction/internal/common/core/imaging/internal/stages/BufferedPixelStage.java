/*
 * Receives row bands of a region, shifts them so the bounds start at (0,0), and hands them to the
 * subclass's fillRows. When the stage is clipped and a band is narrower than the bounds, the band
 * is copied into a full-width pixel buffer that is cached and reused. Widening can be split into
 * chunks of at most chunkHeight rows. The current row advances with each band. Missing rows before
 * a band and after the last covered row are sent as blank buffers through emitRows. Subclasses
 * supply buffer allocation and row consumption.
 */
package com.belvovio.redaction.internal.common.core.imaging.internal.stages;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.core.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.common.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.PixelCopier;
import com.belvovio.redaction.internal.common.core.imaging.internal.helpers.ByteArrayView;
import com.belvovio.redaction.internal.common.core.imaging.internal.helpers.MathUtils;
import com.belvovio.redaction.internal.common.core.imaging.internal.types.TypeHelper;

/// <remarks>Interlaced stage that widens partial rows to the full region width through a cached pixel buffer,
/// optionally in chunks of a limited number of rows.</remarks>
public abstract class BufferedPixelStage<TPixels> extends InterlacedStage {

    /**
     * The cached buffer and the region size it was allocated for; a request of the same size
     * reuses it.
     */
    private TPixels pixelCache;
    private final Rectangle2 bufferRegion = new Rectangle2();
    /**
     * Zero means no chunking: a band is widened in one buffer, and blank rows are emitted in one
     * block.
     */
    private final int chunkHeight;

    public BufferedPixelStage(RasterImage3 source, Rectangle2 bounds, ImageCodec imageCodec, boolean autoAdjustInterlacing) {
        this(source, bounds, imageCodec, autoAdjustInterlacing, 0);
    }

    public BufferedPixelStage(RasterImage3 source, Rectangle2 bounds, ImageCodec imageCodec, boolean autoAdjustInterlacing, int chunkHeightMaxLimit) {
        super(source, bounds, autoAdjustInterlacing);
        this.chunkHeight = chunkHeightMaxLimit;
    }

    protected void processRegion(Rectangle2 filledRect, TPixels data) {
        TPixels pixels;
        Rectangle2 boundsRect;

        // Works on a copy so the caller's rectangle is not shifted. The offset is minus the bounds
        // origin, so bounds at (5,10) move a band at y 12 to y 2.
        filledRect = filledRect.copy();
        filledRect.offsetBy(offset);

        if (this.clipped) {
            // May first emit blank rows up to this band's y, which is why the band must then start
            // exactly at the current row.
            checkRowWidth(filledRect);

            if (getCurrentRow() != filledRect.getY()) {
                throw new InvalidStateException("Incorrect current bottom.");
            }

            Rectangle2 clippedRect = filledRect.copy();
            clippedRect.setX(0);
            clippedRect.setWidth(sourceBounds.getWidth());

            int step = this.chunkHeight;

            // Full-width bands skip the buffer and go straight to advanceRows.
            if (filledRect.getWidth() < clippedRect.getWidth()) {
                if (step != 0) {
                    clippedRect.setHeight(step);
                    Rectangle2 copyRectangle = clippedRect.copy();
                    int leftRows = filledRect.getHeight();

                    // Rows are widened step by step. For example, 10 rows with a step of 4 go out
                    // as 4, 4 and 2.
                    for (int i = 0; i < leftRows; ) {
                        int copyRows = MathUtils.min(leftRows - i, step);

                        copyRectangle.setHeight(copyRows);

                        this.copyPixels(filledRect, data, copyRectangle, getPixelBuffer(copyRectangle));

                        // pixelCache is the buffer getPixelBuffer just returned for this chunk.
                        advanceRows(copyRectangle, pixelCache);

                        copyRectangle.setY(copyRectangle.getY() + copyRows);

                        i += copyRows;
                    }
                } else {
                    pixels = getPixelBuffer(clippedRect);

                    this.copyPixels(filledRect, data, clippedRect, pixels);

                    advanceRows(clippedRect, pixels);
                }

            } else {

                advanceRows(filledRect, data);

            }

            // Once the current row reaches the bottom of the covered region in shifted
            // coordinates, flushPending blanks the rest of the bounds.
            boundsRect = getRegion().copy();
            boundsRect.offsetBy(offset);

            if (getCurrentRow() == boundsRect.getBottom()) {
                flushPending();
            }
        } else {
            // Unclipped stages pass bands on without tracking the current row.
            fillRows(filledRect, data);
        }
    }

    /**
     * Advances the current row before the subclass sees the rows.
     */
    protected final void advanceRows(Rectangle2 filledRect, TPixels data) {
        setCurrentRow(getCurrentRow() + filledRect.getHeight());
        fillRows(filledRect, data);
    }

    @Override
    protected void emitRows(Rectangle2 filledRect) {
        if (this.chunkHeight > 0) {
            Rectangle2 targetRect = filledRect.copy();
            targetRect.setX(0);
            targetRect.setHeight(1);

            int k = filledRect.getHeight();

            for (int i = 0; i < k; i++) {
                advanceRows(targetRect, getPixelBuffer(targetRect));
                targetRect.setY(targetRect.getY() + 1);
            }
        } else {
            advanceRows(filledRect, getPixelBuffer(filledRect));
        }
    }

    /**
     * Only int[] and long[] pixel arrays can be copied; any other type throws
     * NotSupportedException.
     */
    protected void copyPixels(Rectangle2 sourceRectangle, TPixels sourcePixels, Rectangle2 targetRectangle, TPixels targetPixels) {
        if (TypeHelper.isInstance(sourcePixels, int[].class)
                || TypeHelper.isInstance(sourcePixels, long[].class)) {
            PixelCopier.copy(sourcePixels, sourceRectangle, targetPixels, targetRectangle);
        } else {
            throw new NotSupportedException();
        }
    }

    protected abstract void fillRows(Rectangle2 filledRect, TPixels data);

    protected abstract TPixels allocatePixels(Rectangle2 rect);

    /**
     * @return The cached pixel buffer.
     */
    private TPixels getPixelBuffer(Rectangle2 requestedRegion) {
        if (pixelCache != null && RegionComparer.sizesEqual(bufferRegion.getSize(), requestedRegion.getSize())) {
            ByteArrayView view = TypeHelper.cast(pixelCache, ByteArrayView.class);
            ByteArrayView.fill(view, 0, view.length());
            return pixelCache;
        } else {
            pixelCache = allocatePixels(requestedRegion);
            requestedRegion.copyTo(bufferRegion);
            return pixelCache;
        }
    }
}

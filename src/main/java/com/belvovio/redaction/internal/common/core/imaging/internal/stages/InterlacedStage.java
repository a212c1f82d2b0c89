/*
 * Base for stages that receive a region top to bottom in bands of equal width. It keeps the
 * requested bounds, plus an offset that moves coordinates so the bounds start at (0,0). The stage
 * is marked clipped when the source covers less than the bounds and auto-adjust is on. currentRow
 * records how far delivery has got. checkRowWidth and flushPending call emitRows for uncovered
 * rows before a band and after the last one; subclasses must override emitRows, because the base
 * version throws.
 */
package com.belvovio.redaction.internal.common.core.imaging.internal.stages;

import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.core.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.common.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.common.core.imaging.internal.pipeline.ManagedStage;

/// <summary>
/// Interlaced processing base class: tracks the current row and fills the rows of the requested region
/// that the source image does not cover.
/// </summary>
public abstract class InterlacedStage extends ManagedStage {

    /**
     * Holds the full requested bounds, whereas getRegion() is cut to the source.
     */
    protected final Rectangle2 sourceBounds = new Rectangle2();
    protected final Point2 offset = new Point2();
    protected boolean clipped;
    /**
     * Stays -1 until the first band fixes the width.
     */
    protected int lastRowWidth = -1;
    private int currentRow;

    public InterlacedStage(RasterImage3 source, Rectangle2 bounds) {
        this(source, bounds, true);
    }

    public InterlacedStage(RasterImage3 source, Rectangle2 bounds, boolean autoAdjustInterlacing) {
        super(source, bounds);
        this.offset.setX(-bounds.getX());
        this.offset.setY(-bounds.getY());
        bounds.copyTo(this.sourceBounds);

        // For example, a 100x50 source with bounds (0,0,120,50) intersects to a width of 100,
        // which is less than 120, so the stage is clipped if auto-adjust is set.
        Rectangle2 srcBounds = Rectangle2.intersect(source.getRegion(), bounds);

        this.clipped = (srcBounds.getWidth() < bounds.getWidth() || srcBounds.getHeight() < bounds.getHeight())
                && autoAdjustInterlacing;
    }

    public void setCurrentRow(int value) {
        this.currentRow = value;
    }

    public final int getCurrentRow() {
        return this.currentRow;
    }

    /**
     * Emits the rows from the current row to the bounds height. For example, a height of 50 with
     * the current row at 40 emits rows 40 to 49. Nothing happens when the stage is unclipped or
     * complete.
     */
    public void flushPending() {
        int currHeight = sourceBounds.getHeight() - currentRow;

        if (this.clipped && currHeight > 0) {
            emitRows(new Rectangle2(0, currentRow, sourceBounds.getWidth(), currHeight));
        }
    }

    protected void emitRows(Rectangle2 filledRect) {
        throw new NotSupportedException();
    }

    /**
     * Returns the part of the region that the source covers, in shifted coordinates.
     */
    protected final ImageContainer createPartialView() {
        Rectangle2 rect = Rectangle2.intersect(getSource().getRegion(), getRegion());
        rect.offsetBy(offset);
        return new RectangleKey(rect);
    }

    /**
     * The first call fixes the band width, and any later width differs throws. A gap before the
     * band is emitted; for example, current row 10 and band y 15 emit rows 10 to 14.
     */
    protected final void checkRowWidth(Rectangle2 rect) {
        if (lastRowWidth < 0) {
            lastRowWidth = rect.getWidth();
        } else if (lastRowWidth != rect.getWidth()) {
            throw new InvalidStateException("Supports only interlaced processing.");
        }

        if (currentRow < rect.getY()) {
            emitRows(new Rectangle2(0, currentRow, sourceBounds.getWidth(), rect.getY() - currentRow));
        }
    }
}

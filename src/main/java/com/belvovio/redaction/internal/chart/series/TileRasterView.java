/*
 * Presents a linear source view as a grid of tiles of tileSize elements, padding the source up to
 * a multiple of tileSize with copies of fillTile. Bit 0x100 in flags places the fill before the
 * source values, otherwise it follows them, and bit 0x80 swaps the roles of rows and columns.
 * Iteration goes through reset and then advance. The bound getters compute row, column and
 * position limits lazily on first use through computeBounds, whose layout depends on the mode
 * resolveMode picks. Derived views reuse the geometry through the private copy constructor around
 * a transformed source.
 */
package com.belvovio.redaction.internal.chart.series;

/**
 * Lazy tiling view using per-element boundary detection.
 * Tracks position by absolute offset with modulo-based boundary checks.
 */
class TileRasterView extends AbstractValueView {
    private final ValueView source;
    private final int tileSize;
    private final int padding;
    private final int tileCount;
    private final int paddedLength;
    private ValueBase fillTile;
    /**
     * Current absolute position in the tiled layout; -1 before the first advance.
     */
    private int position = -1;

    /**
     * limitRow starts at -2 to mark the bounds below as not yet computed. computeBounds sets it to
     * -1 when the source has no last position, and every getter recomputes only while it is below
     * -1.
     */
    private int limitRow = -2;
    private int startRow = -1;
    private int endColumn = -1;
    private int startColumn = -1;
    private int lastPosition = -1;
    private int startOffset = -1;

    /**
     * Example: a source padded length of 10 with tileSize 4 leaves remainder 2, so padding is 2,
     * paddedLength 12 and tileCount 3. An exact multiple needs no fill and sets the 0x03 bits.
     */
    TileRasterView(ValueView source, ValueBase fillTile, int tileSize, boolean rowMajor) {
        super(source.getContext(), source.getSettings());
        this.source = source;
        this.tileSize = tileSize;
        int remainder = source.getPaddedLength() % tileSize;
        if (remainder == 0) {
            this.padding = 0;
            this.paddedLength = source.getPaddedLength();
            this.flags |= 0x03;
        } else {
            this.padding = tileSize - remainder;
            this.paddedLength = source.getPaddedLength() + tileSize - remainder;
        }
        this.fillTile = fillTile;
        this.tileCount = paddedLength / tileSize;
        if (rowMajor) {
            this.flags |= 0x80;
        }
    }

    /**
     * Copies the tile geometry and fill but not the position or the bounds, which start unset
     * again because they depend on the new source.
     */
    private TileRasterView(TileRasterView other, ValueView source, int flags) {
        super(flags);
        this.source = source;
        this.tileSize = other.tileSize;
        this.padding = other.padding;
        this.paddedLength = other.paddedLength;
        this.fillTile = other.fillTile;
        this.tileCount = other.tileCount;
    }

    private boolean isRowMajor() { return (flags & 0x80) != 0; }
    private boolean hasPadding() { return (flags & 0x100) != 0; }
    private boolean isMarked() { return (flags & 0x800) != 0; }
    private void setMarked(boolean v) {
        if (v) flags |= 0x800;
        else flags &= ~0x800;
    }

    @Override
    public int getRowLength() { return isRowMajor() ? tileSize : tileCount; }

    @Override
    public int getColumnLength() { return isRowMajor() ? tileCount : tileSize; }

    @Override
    public int getPaddedLength() { return paddedLength; }

    /**
     * In row-major order the row is the offset within a tile: position 7 with tileSize 4 gives row
     * 3 and column 1.
     */
    @Override
    public int getRow() { return isRowMajor() ? position % tileSize : position / tileSize; }

    @Override
    public int getColumn() { return isRowMajor() ? position / tileSize : position % tileSize; }

    @Override
    public int getPosition() { return position; }

    /**
     * Row-major reads go through index lookup. The other order avoids random access and answers
     * from the fill region, or from the source's current value when the mark is set and the
     * position lines up with the source. Otherwise it returns the source's left neighbor.
     */
    @Override
    public ValueBase getCurrentValue() {
        if (isRowMajor()) return getByIndex(position);
        if (hasPadding()) {
            if (position < padding) return fillTile;
            if (isMarked() && position == source.getPosition() + padding) return source.getCurrentValue();
        } else {
            if (position >= source.getPaddedLength()) return fillTile;
            if (isMarked() && position == source.getPosition()) return source.getCurrentValue();
        }
        return source.getLeftNeighbor();
    }

    /**
     * Any fill breaks alignment, whatever the source reports.
     */
    @Override
    public boolean isAligned() {
        return padding == 0 && source.isAligned();
    }

    @Override
    public boolean isSingleRowAligned() {
        return padding == 0 && getRowLength() == 1;
    }

    @Override
    public boolean isSingleColumnAligned() {
        return padding == 0 && getColumnLength() == 1;
    }

    @Override
    public boolean isReversed() { return source.isReversed(); }

    @Override
    public boolean isTransposed() { return source.isTransposed(); }

    @Override
    public boolean hasMarks() { return ((flags & 0x600) != 0); }

    @Override
    public int getLimitRow() {
        if (limitRow < -1) computeBounds();
        return limitRow;
    }

    @Override
    public int getStartRow() {
        if (limitRow < -1) computeBounds();
        return startRow;
    }

    @Override
    public int getEndColumn() {
        if (limitRow < -1) computeBounds();
        return endColumn;
    }

    @Override
    public int getStartColumn() {
        if (limitRow < -1) computeBounds();
        return startColumn;
    }

    @Override
    public int getLastPosition() {
        if (limitRow < -1) computeBounds();
        return lastPosition;
    }

    @Override
    public int getStartOffset() {
        if (limitRow < -1) computeBounds();
        return startOffset;
    }

    /**
     * Returns the 0x600 bits of flags when any are set; otherwise it picks a mode and ORs it into
     * flags. Mode 0x03 is chosen when the fill matches the source's left neighbor. Mode 0x02 is
     * chosen when padding is at most 3 or fits in the positions after the source's last position.
     * Mode 0x01 covers the rest.
     */
    private int resolveMode() {
        int mode = flags & 0x600;
        if (mode != 0) return mode;
        if (fillTile.matches(source.getLeftNeighbor())) {
            flags |= 0x03;
            return 0x03;
        }
        // Example: source start 0, padded length 10 and last position 7 leave 0 + 10 - 7 - 1 = 2
        // free slots, so a padding of 2 chooses mode 0x02.
        if (padding <= 3 || padding <= source.getStartOffset() + source.getPaddedLength() - source.getLastPosition() - 1) {
            flags |= 0x02;
            return 0x02;
        }
        flags |= 0x01;
        return 0x01;
    }

    /**
     * Fills the six bound fields; once limitRow is at least -1, no getter calls this again.
     */
    private void computeBounds() {
        int mode = resolveMode();
        if (mode == 0x03) {
            int lastAbsPos = source.getLastPosition();
            // A source with no last position leaves the view empty, with limitRow at -1 and the
            // other bounds at their initial -1.
            if (source.getLastPosition() < 0) {
                limitRow = -1;
                return;
            }
            int firstAbsPos = source.getStartOffset();
            int ts = tileSize;
            int pad = hasPadding() ? padding : 0;
            if (isRowMajor()) {
                startColumn = (firstAbsPos + pad) / ts;
                endColumn = (lastAbsPos + pad) / ts;
                // Row-major trace with tileSize 4, tileCount 3, no leading fill, first 5 and last
                // 6: both fall in tile 1, so startRow is 1 and limitRow is 2. startOffset is then
                // 1 * 3 + 1 = 4 and lastPosition is 2 * 3 + 1 = 7.
                if (endColumn == startColumn) {
                    startRow = (firstAbsPos + pad) % ts;
                    limitRow = (lastAbsPos + pad) % ts;
                    startOffset = startRow * tileCount + startColumn;
                    lastPosition = limitRow * tileCount + endColumn;
                } else {
                    // When the range spans tiles, the rows cover the whole tile and the start
                    // moves to the next column unless the first element opens a tile.
                    startRow = 0;
                    limitRow = ts - 1;
                    startOffset = (firstAbsPos + pad) % ts == 0 ? startColumn : startColumn + 1;
                    lastPosition = (ts - 1) * tileCount + (lastAbsPos + pad - ts + 1) / ts;
                }
            } else {
                // Column-major: the row is the tile number and the column is the offset within it.
                startRow = (firstAbsPos + pad) / ts;
                limitRow = (lastAbsPos + pad) / ts;
                if (limitRow == startRow) {
                    startColumn = (firstAbsPos + pad) % ts;
                    endColumn = (lastAbsPos + pad) % ts;
                    lastPosition = limitRow * tileCount + endColumn;
                    // startOffset is lastPosition moved back by the source's span, lastAbsPos -
                    // firstAbsPos.
                    startOffset = lastPosition - lastAbsPos + firstAbsPos;
                } else {
                    startColumn = 0;
                    endColumn = ts - 1;
                    startOffset = startRow * tileCount + (firstAbsPos + pad) % ts;
                    lastPosition = limitRow * tileCount + (lastAbsPos + pad) % ts;
                }
            }
        } else if (mode == 0x02) {
            // Mode 0x02 keeps the fill cells inside the bounds; a negative last position leaves
            // only the fill cells in range.
            int lastAbsPos = source.getLastPosition();
            if (isRowMajor()) {
                if (lastAbsPos < 0) {
                    if (hasPadding()) {
                        startRow = 0;
                        limitRow = padding - 1;
                        startColumn = 0;
                        endColumn = 0;
                        startOffset = 0;
                        lastPosition = limitRow * tileCount;
                    } else {
                        int ts = tileSize;
                        startRow = ts - padding;
                        limitRow = ts - 1;
                        startColumn = tileCount - 1;
                        endColumn = startColumn;
                        startOffset = (startRow + 1) * tileCount - 1;
                        lastPosition = ts * tileCount - 1;
                    }
                } else {
                    int ts = tileSize;
                    if (hasPadding()) {
                        startRow = 0;
                        startColumn = 0;
                        startOffset = 0;
                        // When leading fill plus source still fits in the first tile, the range
                        // ends at row lastAbsPos + padding of column 0.
                        if (lastAbsPos + padding < ts) {
                            limitRow = lastAbsPos + padding;
                            endColumn = 0;
                            lastPosition = (lastAbsPos + padding) * tileCount;
                        } else {
                            limitRow = ts - 1;
                            endColumn = (lastAbsPos + padding) / ts;
                            lastPosition = (ts - 1) * tileCount + (lastAbsPos + padding - ts + 1) / ts;
                        }
                    } else {
                        int firstAbsPos = source.getStartOffset();
                        startColumn = firstAbsPos / ts;
                        if (startColumn == lastAbsPos / ts) {
                            if (firstAbsPos % ts > ts - padding) {
                                startRow = ts - padding;
                                startOffset = (startRow + 1) * tileCount - 1;
                            } else {
                                startRow = firstAbsPos % ts;
                                startOffset = startRow * tileCount + startColumn;
                            }
                        } else {
                            startRow = 0;
                            startOffset = firstAbsPos % ts == 0 ? startColumn : startColumn + 1;
                        }
                        // With trailing fill the range always runs to the grid's last cell, ts *
                        // tileCount - 1, because the fill occupies the end.
                        endColumn = tileCount - 1;
                        limitRow = ts - 1;
                        lastPosition = ts * tileCount - 1;
                    }
                }
            } else {
                if (lastAbsPos < 0) {
                    if (hasPadding()) {
                        startRow = 0;
                        limitRow = 0;
                        startColumn = 0;
                        endColumn = padding - 1;
                        startOffset = 0;
                        lastPosition = endColumn;
                    } else {
                        int ts = tileSize;
                        startRow = tileCount - 1;
                        limitRow = startRow;
                        startColumn = ts - padding;
                        endColumn = ts - 1;
                        lastPosition = ts * tileCount - 1;
                        startOffset = lastPosition - padding + 1;
                    }
                } else {
                    int ts = tileSize;
                    if (hasPadding()) {
                        startRow = 0;
                        startColumn = 0;
                        startOffset = 0;
                        if (lastAbsPos + padding < ts) {
                            limitRow = 0;
                            endColumn = lastAbsPos + padding;
                            lastPosition = lastAbsPos + padding;
                        } else {
                            limitRow = (lastAbsPos + padding) / ts;
                            endColumn = ts - 1;
                            lastPosition = limitRow * ts + (lastAbsPos + padding - ts + 1) / ts;
                        }
                    } else {
                        startOffset = source.getStartOffset();
                        startRow = startOffset / ts;
                        // The start column is the source's offset within its tile, capped at ts -
                        // padding, only when first and last share a tile; otherwise it is 0.
                        startColumn = startRow != lastAbsPos / ts ? 0 : Math.min(startOffset % ts, ts - padding);
                        limitRow = tileCount - 1;
                        endColumn = ts - 1;
                        lastPosition = ts * tileCount - 1;
                    }
                }
            }
        } else {
            // Mode 0x01 spans the whole grid and only shifts the start or end by the fill:
            // column-major with tileSize 4, tileCount 3 and trailing padding 2 ends at 4 * 3 - 2 -
            // 1 = 9.
            int ts = tileSize;
            startRow = 0;
            startColumn = 0;
            if (isRowMajor()) {
                limitRow = ts - 1;
                endColumn = tileCount - 1;
                if (hasPadding()) {
                    startOffset = 1;
                    lastPosition = ts * tileCount - 1;
                } else {
                    startOffset = 0;
                    lastPosition = ts * tileCount - 2;
                }
            } else {
                limitRow = tileCount - 1;
                endColumn = ts - 1;
                if (hasPadding()) {
                    startOffset = padding;
                    lastPosition = ts * tileCount - 1;
                } else {
                    startOffset = 0;
                    lastPosition = ts * tileCount - padding - 1;
                }
            }
        }
    }

    /**
     * Mode 0x02 exposes the source's neighbors; the other modes report the fill tile for both
     * sides.
     */
    @Override
    public ValueBase getLeftNeighbor() {
        return resolveMode() == 0x02 ? source.getLeftNeighbor() : fillTile;
    }

    @Override
    public ValueBase getRightNeighbor() {
        return resolveMode() == 0x02 ? source.getRightNeighbor() : fillTile;
    }

    @Override
    public boolean isExhausted() { return source.isExhausted(); }

    @Override
    public void reset() {
        source.reset();
        if (isRowMajor()) {
            if (limitRow < -1) computeBounds();
            // Row-major iteration starts one before startOffset so the first advance lands on it.
            position = startOffset - 1;
        } else {
            setMarked(false);
            // Leading fill in mode 0x01 starts at padding - 1, so the first advance reaches
            // position padding, the step that pulls the first source element.
            if (hasPadding() && padding > 0 && resolveMode() == 0x01)
                position = padding - 1;
            else
                position = -1;
        }
    }

    /**
     * Row-major advance only counts up to lastPosition and reads values by index later. The
     * column-major branches keep the source cursor in step with the position.
     */
    @Override
    public boolean advance() {
        position++;
        if (isRowMajor()) return position <= lastPosition;
        if (position >= paddedLength) return false;
        int mode = resolveMode();
        // Mode 0x03 skips the fill by jumping to the source's position, shifted by any leading
        // padding.
        if (mode == 0x03) {
            if (source.advance()) {
                position = hasPadding() ? source.getPosition() + padding : source.getPosition();
                return true;
            }
            return false;
        }
        if (mode == 0x02) {
            if (hasPadding()) {
                // Leading fill positions are yielded without touching the source.
                if (position < padding) return true;
                if (source.advance()) {
                    position = source.getPosition() + padding;
                    return true;
                }
                return false;
            }
            // Trailing fill: follow the source while it has values. When it runs out, jump to the
            // first fill position so the rest of the fill is yielded, or end at once when there is
            // no fill.
            if (position < paddedLength - padding) {
                if (source.advance()) position = source.getPosition();
                else {
                    if (padding == 0) {
                        position = paddedLength;
                        return false;
                    }
                    position = paddedLength - padding;
                }
            }
            return true;
        }
        // Mode 0x01 walks every position one by one. The source is advanced at the first source
        // slot and then, while the mark is set, whenever the position passes the source's. The
        // mark records whether the source still has a current value.
        if (hasPadding()) {
            if (position == padding) {
                if (source.advance()) setMarked(true);
            } else if (isMarked() && position > source.getPosition() && !source.advance()) {
                setMarked(false);
            }
            return true;
        }
        // With trailing fill, iteration in this mode stops before the fill positions.
        if (position >= paddedLength - padding) return false;
        if (position == 0) {
            if (source.advance()) setMarked(true);
        } else if (isMarked() && position > source.getPosition() && !source.advance()) {
            setMarked(false);
        }
        return true;
    }

    /**
     * A cell is accepted when it lies before limitRow, or on limitRow up to endColumn; the row
     * stride is tileCount in row-major order and tileSize otherwise.
     */
    @Override
    public boolean seek(int row, int column) {
        if (limitRow < -1) computeBounds();
        if (row < limitRow || (row == limitRow && column <= endColumn)) {
            position = row * (isRowMajor() ? tileCount : tileSize) + column;
            return true;
        }
        return false;
    }

    @Override
    public boolean setPosition(int pos) {
        if (limitRow < -1) computeBounds();
        if (pos <= lastPosition) {
            position = pos;
            return true;
        }
        return false;
    }

    @Override
    public ValueBase getAt(int row, int column) {
        if (isRowMajor()) return getTileAt(row, column);
        return getLinear(row * tileSize + column);
    }

    /**
     * Row-major index: the row is index / tileCount and the column is index % tileCount.
     */
    private ValueBase getByIndex(int index) {
        return getTileAt(index / tileCount, index % tileCount);
    }

    /**
     * Maps a cell to source element column * tileSize + row, less any leading padding. With
     * tileSize 4 and leading padding 2, cell (1, 1) reads source element 4 + 1 - 2 = 3, while rows
     * 0 and 1 of column 0 are fill.
     */
    private ValueBase getTileAt(int row, int column) {
        if (hasPadding()) {
            if (column == 0 && row < padding) return fillTile;
            return source.getElement(column * tileSize + row - padding);
        }
        // Trailing fill occupies the last padding rows of the final column.
        if (column == tileCount - 1 && row >= tileSize - padding) return fillTile;
        return source.getElement(column * tileSize + row);
    }

    /**
     * Linear lookup: leading fill shifts every source index by padding, and trailing fill answers
     * any index beyond the source's padded length.
     */
    private ValueBase getLinear(int index) {
        if (hasPadding()) {
            if (index < padding) return fillTile;
            return source.getElement(index - padding);
        }
        if (index < source.getPaddedLength()) return source.getElement(index);
        return fillTile;
    }

    @Override
    public ValueBase getElement(int offset) {
        if (isRowMajor()) return getByIndex(offset);
        return getLinear(offset);
    }

    /**
     * Row-major rows are slices of this view. Otherwise a row is one tile read from the source,
     * shaped as a column or a row to match the source. The tile holding the fill wraps its
     * tileSize - padding real values in a FilledValueView.
     */
    @Override
    public ValueView getRowPart(int row) {
        if (isRowMajor()) return slice(row * tileCount, tileCount, false);
        if (hasPadding()) {
            if (row == 0) {
                ValueView real;
                if (source.isSingleColumnAligned()) real = source.subView(0, 0, tileSize - padding, 1);
                else real = source.subView(0, 0, 1, tileSize - padding);
                return new FilledValueView(0x60, 0x0F, real, fillTile, tileSize, false, true);
            }
            // Later tiles start padding elements earlier in the source because the first tile
            // gives those slots to fill.
            if (source.isSingleColumnAligned()) return source.subView(row * tileSize - padding, 0, tileSize, 1).slice(0, tileSize, false);
            return source.subView(0, row * tileSize - padding, 1, tileSize);
        }
        if (row == tileCount - 1) {
            ValueView real;
            if (source.isSingleColumnAligned()) real = source.subView((tileCount - 1) * tileSize, 0, tileSize - padding, 1);
            else real = source.subView(0, (tileCount - 1) * tileSize, 1, tileSize - padding);
            return new FilledValueView(0x60, 0x0F, real, fillTile, tileSize, false, false);
        }
        if (source.isSingleColumnAligned()) return source.subView(row * tileSize, 0, tileSize, 1).slice(0, tileSize, false);
        return source.subView(0, row * tileSize, 1, tileSize);
    }

    /**
     * Mirrors getRowPart for the other orientation, passing true where getRowPart passes false to
     * FilledValueView, and applying slice to the other source shape.
     */
    @Override
    public ValueView getColumnPart(int col) {
        if (!isRowMajor()) return slice(col * tileCount, tileCount, true);
        if (hasPadding()) {
            if (col == 0) {
                ValueView real;
                if (source.isSingleColumnAligned()) real = source.subView(0, 0, tileSize - padding, 1);
                else real = source.subView(0, 0, 1, tileSize - padding);
                return new FilledValueView(0x60, 0x0F, real, fillTile, tileSize, true, true);
            }
            if (source.isSingleColumnAligned()) return source.subView(col * tileSize - padding, 0, tileSize, 1);
            return source.subView(0, col * tileSize - padding, 1, tileSize).slice(0, tileSize, true);
        }
        if (col == tileCount - 1) {
            ValueView real;
            if (source.isSingleColumnAligned()) real = source.subView((tileCount - 1) * tileSize, 0, tileSize - padding, 1);
            else real = source.subView(0, (tileCount - 1) * tileSize, 1, tileSize - padding);
            return new FilledValueView(0x60, 0x0F, real, fillTile, tileSize, true, false);
        }
        if (source.isSingleColumnAligned()) return source.subView(col * tileSize, 0, tileSize, 1);
        return source.subView(0, col * tileSize, 1, tileSize).slice(0, tileSize, true);
    }

    /**
     * Matches against the left neighbor: the source's in mode 0x02, otherwise the fill tile.
     */
    @Override
    public boolean contains(ValueBase value) {
        return getLeftNeighbor().matches(value);
    }

    @Override
    public boolean isBounded() { return source.isBounded(); }

    @Override
    public void setReversed(boolean reversed) { source.setReversed(reversed); }

    @Override
    public boolean isFixed() { return source.isFixed(); }

    @Override
    public boolean isLocked() { return source.isLocked(); }

    @Override
    public void setTransposed(boolean transposed) { source.setTransposed(transposed); }

    @Override
    public void applyRange(ValueRange bounds) { source.applyRange(bounds); }

    /**
     * Flipping 0x100 moves the fill to the other end for the reversed source.
     */
    @Override
    public ValueView reversedView() {
        return new TileRasterView(this, source.reversedView(), flags ^ 0x100);
    }

    /**
     * Flipping 0x80 swaps row-major and column-major layout.
     */
    @Override
    public ValueView transposedView() {
        return new TileRasterView(this, source.transposedView(), flags ^ 0x80);
    }

    /**
     * An unchanged source returns this view, so its position and computed bounds are kept.
     */
    @Override
    public ValueView restrict(ValueRange bounds) {
        ValueView result = source.restrict(bounds);
        return result == source ? this : new TileRasterView(this, result, flags);
    }

    /**
     * A source that trims to null yields null rather than a tiled view.
     */
    @Override
    public ValueView trim() {
        ValueView trimmed = source.trim();
        return trimmed == null ? null : new TileRasterView(this, trimmed, flags);
    }

    @Override
    public ValueView clipTo(ValueRange bounds) {
        ValueView clipped = source.clipTo(bounds);
        return new TileRasterView(this, clipped, flags);
    }
}

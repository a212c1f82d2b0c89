/*
 * Keeps a list of rectangular cell ranges in the parallel arrays firstRows, lastRows and columns,
 * where each columns value packs a first and a last column into one int. Entries are ordered by
 * first row, and overlaps between ranges are cut apart. insert places a range through the base
 * class. When the base reports an overlap, the new range waits as a pending entry at slot
 * rangeCount. mergeAt then trims it and the overlapped entry, queueing leftover pieces in the
 * slots from rangeCount to count-1 until count falls back to rangeCount. tryMerge and insertRange
 * join neighbours whose rows or columns line up exactly, and removeRange re-inserts entries 1
 * onward to combine a list built elsewhere.
 */
package com.belvovio.redaction.internal.chart.series;

class RangeList extends RangeBase {
    RangeList(int size) {
        super(size);
    }

    RangeList(RangeBase ranges, boolean isSingle) {
        super(ranges, isSingle);
    }

    /**
     * Relies on first-row order: once a range starts below position.lastRow, no later range can
     * hold the position. For example, with ranges starting at rows 0, 4 and 20 and a position
     * ending on row 10, the scan stops after testing the third range.
     */
    boolean containsPosition(Position position) {
        boolean contains = false;

        for (int i = 0; i < size(); i++) {
            if (rangeContains(i, position)) {
                contains = true;
                break;
            }
            if (getArea(i).firstRow > position.lastRow) {
                break;
            }
        }

        return contains;
    }

    @Override
    protected int insert(int posIndex, int length, int data) {
        int index;

        // An empty list takes the range directly as entry 0 and skips the base search.
        if (rangeCount < 1) {
            setFirstEntry(posIndex, length, data);
            rangeCount = 1;
            return 0;
        }

        // A non-negative result is read as the slot the range went into, and a negative one as
        // -(i+1) for an overlapping entry i; mergeAt is addressed that way below.
        int a0 = super.insert(posIndex, length, data);
        if (a0 > -1) {
            // A clean insert may still touch a neighbour; when insertRange joins them, the
            // negative value -b0-1 reports where the joined range now lives.
            int b0 = insertRange(a0, rangeCount);
            return (b0 < 0) ? a0 : -b0 - 1;
        }

        // The pending range is written one past the committed entries, so a free slot must exist
        // there.
        if (rangeCount == firstRows.length) {
            grow();
        }

        setEntry(rangeCount, posIndex, length, data);

        // count marks the end of the pending queue: slots rangeCount to count-1 hold pieces still
        // to be placed.
        int count = rangeCount + 1;

        index = -a0 - 1;
        while (true) {
            // Trims the pending range against the overlapped entry, which may add queued pieces or
            // drop entries.
            count = mergeAt(-a0 - 1, count);

            // count at or below rangeCount means the queue is empty and every piece has been
            // placed.
            if (count <= rangeCount) {
                return index;
            }

            // Places the next pending piece. A clean result joins neighbours and adds the change
            // in rangeCount to count; a negative result leaves this loop and returns to mergeAt
            // with the newly overlapped index.
            while ((a0 = super.insert(firstRows[rangeCount], lastRows[rangeCount], columns[rangeCount])) >= 0) {
                if (count <= rangeCount) {
                    int b1 = insertRange(a0, count);
                    return (b1 < 0) ? b1 : -a0 - 1;
                }

                int cnt = rangeCount;
                insertRange(a0, count);
                count = count + (rangeCount - cnt);
            }
        }
    }

    /**
     * Rebuilds the list by treating entries 1 to count-1 as a queue and inserting them back one at
     * a time. With fewer than two entries there is nothing to combine.
     */
    @Override
    boolean removeRange() {
        if (rangeCount < 2) {
            return false;
        }

        int count;
        boolean isRemoved = false;
        count = rangeCount;
        // Only entry 0 counts as committed now; the rest wait above rangeCount.
        rangeCount = 1;

        while (true) {
            int i = super.insert(firstRows[rangeCount], lastRows[rangeCount], columns[rangeCount]);

            if (i < 0) {
                // Once mergeAt empties the queue the method returns true, and otherwise an overlap
                // still marks the list as changed.
                if ((count = mergeAt(-i - 1, count)) <= rangeCount) {
                    return true;
                }

                isRemoved = true;
            } else {
                // insertRange may remove entries, so the change in rangeCount is added to count to
                // keep the queue end aligned.
                int previous = rangeCount;
                if (insertRange(i, count) > -1) {
                    isRemoved = true;
                }
                count += (rangeCount - previous);

                if (count <= rangeCount) {
                    return isRemoved;
                }
            }
        }
    }

    @Override
    protected boolean isMergeable() {
        return true;
    }

    @Override
    protected boolean isSorted() {
        return true;
    }

    // Resolves the overlap between the pending range at rangeCount and the range at index;
    // returns the updated entry count.
    private int mergeAt(int index, int count) {
        // Pending range: a00 and b00 are its first and last rows, b0 and a0 its first and last
        // columns.
        final int a00 = firstRows[rangeCount];
        final int b00 = lastRows[rangeCount];
        final int c0 = columns[rangeCount];
        final int a0 = lastColumn(c0);
        final int b0 = firstColumn(c0);

        // Existing range at index: a10 and b10 are its first and last rows, b1 and a1 its first
        // and last columns.
        final int a10 = firstRows[index];
        final int b10 = lastRows[index];
        final int c1 = columns[index];
        final int a1 = lastColumn(c1);
        final int b1 = firstColumn(c1);

        // The outer test asks whether the existing range starts on a later row than the pending
        // one; the inner tests compare column edges and then last rows.
        if (a10 > a00) {
            if (b1 > b0) {
                if (a1 > a0) {
                    if (b10 <= b00) {
                        rangeCount++;
                        detachEntry(index);
                        // Existing lies right of the pending columns and within its rows, so it is
                        // cut to the columns past a0 and requeued behind the pending entry. For
                        // example, pending rows 0..9 cols 0..4 and existing rows 2..5 cols 3..7
                        // leave existing as rows 2..5 cols 5..7.
                        setRange(rangeCount, a10, a0 + 1, b10, a1);
                        rangeCount--;
                    } else {
                        // Existing runs below the pending range, so pending keeps the rows above
                        // a10 and the part left of existing on rows a10..b00 is queued. For
                        // example, pending rows 0..9 cols 0..4 against existing rows 5..12 cols
                        // 3..7 give rows 0..4 cols 0..4 plus queued rows 5..9 cols 0..2.
                        lastRows[rangeCount] = a10 - 1;
                        makeGap(count, 1);
                        setRange(rangeCount + 1, a10, b0, b00, b1 - 1);
                        count += 1;
                    }
                } else {
                    if (b10 <= b00) {
                        // Existing lies fully inside the pending range, so it is dropped and
                        // pending covers it.
                        count -= 1;
                        removeEntry(index, count);
                    } else {
                        rangeCount++;
                        detachEntry(index);
                        setRange(rangeCount, b00 + 1, b1, b10, a1);
                        rangeCount--;
                    }
                }
            } else {
                if (a1 <= a0) {
                    if (b1 == b0) {
                        if (b10 <= b00) {
                            count -= 1;
                            removeEntry(index, count);
                        } else {
                            rangeCount++;
                            detachEntry(index);
                            setRange(rangeCount, b00 + 1, b1, b10, a1);
                            rangeCount--;
                        }
                    } else {
                        if (b10 <= b00) {
                            columns[index] = packColumns(b1, b0 - 1);
                            count = updateRange(index, count);
                        } else {
                            if (a1 == a0) {
                                lastRows[rangeCount] = a10 - 1;
                            } else {
                                lastRows[rangeCount] = a10 - 1;
                                makeGap(count, 1);
                                setRange(rangeCount + 1, a10, a1 + 1, b00, a0);
                                count++;
                            }
                        }
                    }
                } else {
                    // Existing columns span the pending ones and its rows sit inside, so pending
                    // splits into a part above a10 and a part below b10.
                    if (b10 < b00) {
                        makeGap(count, 1);
                        setRange(rangeCount, a00, b0, a10 - 1, a0);
                        setRange(rangeCount + 1, b10 + 1, b0, b00, a0);
                        count += 1;
                    } else {
                        lastRows[rangeCount] = a10 - 1;
                    }
                }
            }
        } else {
            if (b1 > b0) {
                if (a1 > a0) {
                    if (b10 <= b00) {
                        if (a10 == a00) {
                            rangeCount++;
                            detachEntry(index);
                            setRange(rangeCount, a10, a0 + 1, b10, a1);
                            rangeCount--;
                        } else {
                            if (b10 == b00) {
                                columns[rangeCount] = packColumns(b0, b1 - 1);
                            } else {
                                columns[rangeCount] = packColumns(b0, b1 - 1);
                                lastRows[rangeCount] = b10;
                                makeGap(count, 1);
                                setRange(rangeCount + 1, b10 + 1, b0, b00, a0);
                                count += 1;
                            }
                        }
                    } else {
                        // Existing covers all pending rows and the right part of its columns, so
                        // pending keeps only the columns left of b1.
                        columns[rangeCount] = packColumns(b0, b1 - 1);
                    }
                } else {
                    if (b10 <= b00) {
                        if (a10 == a00) {
                            count -= 1;
                            removeEntry(index, count);
                        } else {
                            // Existing starts above pending, ends within it and sits inside its
                            // columns, so existing keeps only the rows above a00 and is re-merged
                            // with its neighbours.
                            lastRows[index] = a00 - 1;

                            count = updateRange(index, count);
                        }
                    } else {
                        if (a10 == a00) {
                            rangeCount++;
                            detachEntry(index);
                            setRange(rangeCount, b00 + 1, b1, b10, a1);
                            rangeCount--;
                        } else {
                            if (a1 == a0) {
                                columns[rangeCount] = packColumns(b0, b1 - 1);
                            } else {
                                makeGap(count, 1);
                                setRange(rangeCount + 1, b00 + 1, b1, b10, a1);
                                lastRows[index] = a00 - 1;
                                count = updateRange(index, count + 1);
                            }
                        }
                    }
                }
            } else {
                if (a1 < a0) {
                    if (a10 == a00) {
                        if (b10 == b00) {
                            // With identical rows and existing starting at or left of pending,
                            // existing is dropped and pending widens to span columns b1..a0.
                            count -= 1;
                            removeEntry(index, count);
                            columns[rangeCount] = packColumns(b1, a0);
                        } else {
                            if (b1 == b0) {
                                if (b10 < b00) {
                                    count -= 1;
                                    removeEntry(index, count);
                                } else {
                                    rangeCount++;
                                    detachEntry(index);
                                    setRange(rangeCount, b00 + 1, b1, b10, a1);
                                    rangeCount--;
                                }
                            } else {
                                if (b10 < b00) {
                                    columns[index] = packColumns(b1, b0 - 1);
                                    count = updateRange(index, count);
                                } else {
                                    columns[rangeCount] = packColumns(a1 + 1, a0);
                                }
                            }
                        }

                    } else {
                        if (b1 == b0) {
                            if (b10 <= b00) {
                                lastRows[index] = a00 - 1;

                                count = updateRange(index, count);
                            } else {
                                columns[rangeCount] = packColumns(a1 + 1, a0);
                            }
                        } else {
                            if (b10 < b00) {
                                makeGap(count, 1);
                                lastRows[rangeCount] = b10;
                                columns[rangeCount] = packColumns(a1 + 1, a0);
                                setRange(rangeCount + 1, b10 + 1, b0, b00, a0);
                                count += 1;
                            } else {
                                columns[rangeCount] = packColumns(a1 + 1, a0);
                            }
                        }
                    }
                } else {
                    // Existing starts at or above pending and covers all of its columns.
                    if (b10 < b00) {
                        // Only the rows past the existing range stay pending.
                        firstRows[rangeCount] = b10 + 1;
                    } else {
                        // Pending is fully covered, so queued pieces shift down onto its slot and
                        // count drops by one.
                        if (rangeCount + 1 < count) {
                            int idx = rangeCount + 1;
                            int count0 = count - idx;

                            System.arraycopy(firstRows, idx, firstRows, rangeCount, count0);
                            System.arraycopy(lastRows, idx, lastRows, rangeCount, count0);
                            System.arraycopy(columns, idx, columns, rangeCount, count0);
                        }

                        count--;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Re-merges a trimmed entry with its neighbours and returns count shifted by however much
     * rangeCount changed.
     */
    private int updateRange(int index, int count) {
        int index0 = rangeCount;

        insertRange(index, count);

        return count + (rangeCount - index0);
    }

    /**
     * Opens length slots right after the pending slot rangeCount by moving entries rangeCount+1 to
     * size-1 up; the caller fills the slots with setRange.
     */
    private void makeGap(int size, int length) {
        int vdm = rangeCount;

        if (size + length <= firstRows.length) {
            if (size > vdm + 1) {
                System.arraycopy(firstRows, vdm + 1, firstRows, vdm + 1 + length, size - (vdm + 1));
                System.arraycopy(lastRows, vdm + 1, lastRows, vdm + 1 + length, size - (vdm + 1));
                System.arraycopy(columns, vdm + 1, columns, vdm + 1 + length, size - (vdm + 1));
            }

            return;
        }

        // When the arrays are too small, they are replaced by larger ones with the gap kept in
        // place. For example, rangeCount 3, size 5 and length 1 on 5-slot arrays give max(6, 6) =
        // 6 slots.
        int max = Math.max(rangeCount << 1, size + length);
        int[] a0 = new int[max];
        System.arraycopy(firstRows, 0, a0, 0, vdm + 1);
        System.arraycopy(firstRows, vdm + 1, a0, vdm + 1 + length, size - (vdm + 1));
        firstRows = a0;

        int[] b0 = new int[a0.length];
        System.arraycopy(lastRows, 0, b0, 0, vdm + 1);
        System.arraycopy(lastRows, vdm + 1, b0, vdm + 1 + length, size - (vdm + 1));
        lastRows = b0;

        a0 = new int[b0.length];
        System.arraycopy(columns, 0, a0, 0, vdm + 1);
        System.arraycopy(columns, vdm + 1, a0, vdm + 1 + length, size - (vdm + 1));
        columns = a0;
    }

    /**
     * Follows a chain of merges: each successful tryMerge returns the surviving index, which is
     * tried again until no merge applies. Returns that last index, or -index-1 when the first try
     * merges nothing.
     */
    private int insertRange(int index, int count) {
        int index0 = rangeCount;
        int b = tryMerge(index, count);
        if (b < 0) {
            return -index - 1;
        }

        int index1;
        do {
            index1 = b;
            // Each merge removes an entry, so count moves with rangeCount.
            count = count + (rangeCount - index0);
            index0 = rangeCount;
            b = tryMerge(b, count);
        } while (b >= 0);

        return index1;
    }

    /**
     * Looks for one neighbour to join with the entry at index. Returns the surviving entry's
     * index, or -1 when nothing joins.
     */
    private int tryMerge(int index, int count) {
        int a = firstRows[index];
        int b = lastRows[index];
        int c = columns[index];
        int a0 = lastColumn(c);
        int b0 = firstColumn(c);
        int a1;
        int b1;

        if (index > 0) {
            int index0 = index - 1;
            a1 = firstRows[index0];
            b1 = lastRows[index0];
            int c1 = columns[index0];
            int a10 = lastColumn(c1);
            int b10 = firstColumn(c1);

            // Same rows and the previous entry ends one column before this one, so it widens. For
            // example, rows 3..5 cols 0..2 and rows 3..5 cols 3..6 become rows 3..5 cols 0..6.
            if (a1 == a) {
                if (b1 == b && a10 == b0 - 1) {
                    columns[index0] = packColumns(b10, a0);
                    count--;
                    removeEntry(index, count);
                    return index0;
                }

                // Skips the neighbour with the same first row so that the vertical search starts
                // before it.
                index0--;
            }

            // A vertical join needs a row above, so row 0 is excluded. An earlier entry with the
            // same columns that ends on row a-1 absorbs this entry by taking its last row.
            if (index0 > -1 && a > 0) {
                int a1b = a - 1;
                for (; index0 > -1; index0--) {
                    a1 = firstRows[index0];
                    b1 = lastRows[index0];
                    c1 = columns[index0];
                    a10 = lastColumn(c1);
                    b10 = firstColumn(c1);

                    if (b1 == a1b && b10 == b0 && a10 == a0) {
                        lastRows[index0] = b;
                        count -= 1;
                        removeEntry(index, count);
                        return index0;
                    }
                }
            }
        }

        if (index + 1 < rangeCount) {
            int c2;
            int a20;
            int b20;
            int index0 = index + 1;
            a1 = firstRows[index0];
            b1 = lastRows[index0];
            c2 = columns[index0];
            a20 = lastColumn(c2);
            b20 = firstColumn(c2);
            if (a1 == a) {
                if (b1 == b && b20 == a0 + 1) {
                    columns[index] = packColumns(b0, a20);
                    count--;
                    removeEntry(index0, count);
                    return index;
                }

                index0++;
            }

            // Forward scan for an entry with identical columns that starts no later than row b+1.
            // Because entries are ordered by first row, the first one starting past b+1 ends the
            // search.
            if (index0 < rangeCount && a < 1048575) {
                int b21 = b + 1;
                for (; index0 < rangeCount; index0++) {
                    a1 = firstRows[index0];
                    b1 = lastRows[index0];
                    c2 = columns[index0];
                    a20 = lastColumn(c2);
                    b20 = firstColumn(c2);

                    if (a1 > b21) {
                        return -1;
                    }

                    if (b20 == b0 && a20 == a0) {
                        lastRows[index] = b1;
                        count--;
                        removeEntry(index0, count);
                        return index;
                    }
                }
            }
        }

        return -1;
    }
}

/*
 * Produces target row indices in GIF interlace order, one for each nextRowOffset call, over the
 * rows below rowLimit.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.interlace;

public class InterlacePassIterator {

    private final int rowLimit;
    private int emitted;
    private int passStart;
    private int passNumber;

    public InterlacePassIterator(int rowLimit) {
        this.rowLimit = rowLimit;
        this.passNumber = 1;
    }

    /**
     * emitted counts the offsets returned across all passes, and passStart is its value when the
     * current pass began. When a pass's next offset would reach rowLimit, the next pass starts.
     * Example for 10 rows: 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9.
     */
    public final int nextRowOffset() {
        while (true) {
            // GIF interlace passes: every 8th row from 0, every 8th from 4, every 4th from 2, every 2nd from 1
            int nextOffset;
            switch (passNumber) {
                case 1:
                    nextOffset = emitted * 8;
                    break;
                case 2:
                    nextOffset = 4 + (emitted - passStart) * 8;
                    break;
                case 3:
                    nextOffset = 2 + (emitted - passStart) * 4;
                    break;
                default:
                    nextOffset = 1 + (emitted - passStart) * 2;
                    break;
            }

            if (nextOffset <= rowLimit - 1) {
                emitted = emitted + 1;
                return nextOffset;
            }

            passNumber = passNumber + 1;
            passStart = emitted;
        }
    }
}

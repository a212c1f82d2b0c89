/*
 * Converts between power-of-two palette sizes from 2 to 256 and their base-two exponents 1 to 8,
 * through two lookup tables filled once in the static initializer.
 */
package com.belvovio.redaction.internal.c.a.i.internal.quantization;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.collections.IntMap;

public final class PaletteSizes {
    private static final IntMap sizeToLog2 = new IntMap();
    private static final IntMap log2ToSize = new IntMap();

    /**
     * A null palette maps to 0; otherwise the palette's entry count is looked up, so 16 entries
     * give 4.
     */
    public static int getLog2(ColorPalette palette) {
        return palette != null ? sizeToLog2.get(palette.getEntriesCount()) : 0;
    }

    public static int getSize(int log2) {
        return log2ToSize.get(log2);
    }

    static {
        sizeToLog2.put(2, 1);
        sizeToLog2.put(4, 2);
        sizeToLog2.put(8, 3);
        sizeToLog2.put(16, 4);
        sizeToLog2.put(32, 5);
        sizeToLog2.put(64, 6);
        sizeToLog2.put(128, 7);
        sizeToLog2.put(256, 8);
        log2ToSize.put(1, 2);
        log2ToSize.put(2, 4);
        log2ToSize.put(3, 8);
        log2ToSize.put(4, 16);
        log2ToSize.put(5, 32);
        log2ToSize.put(6, 64);
        log2ToSize.put(7, 128);
        log2ToSize.put(8, 256);
    }
}

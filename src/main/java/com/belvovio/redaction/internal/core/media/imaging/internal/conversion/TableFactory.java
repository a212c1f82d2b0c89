package com.belvovio.redaction.internal.core.media.imaging.internal.conversion;

import java.util.Arrays;

/**
 * Provides the default scanline state table.
 */
public final class TableFactory {
    /**
     * Constructs the default row data table.
     *
     * @return state with the default row data
     */
    public static ScanlineState createDefaultTable() {
        ScanlineState sc = new ScanlineState();
        // The table is 1408 bytes. Indices 0..255 and 1280..1407 are never written and keep Java's
        // default zero.
        byte[] rowData = new byte[11 * 128];
        // The pass count of 256 matches the 256 identity entries written next.
        sc.setPassCount(256);
        // rowData[256..511] - identity values
        for (int i = 0; i <= 255; ++i) {
            rowData[256 + i] = (byte) i;
        }

        // rowData[512..895] - 0xFF
        for (int i = 128; i < 512; ++i) {
            rowData[256 + 128 + i] = (byte) 0xFF;
        }

        // rowData[896..1279] - zeros
        Arrays.fill(rowData, 256 + 128 + 512, 256 + 128 + 512 + 512 - 128, (byte) 0);
        sc.setRowData(rowData);
        sc.setShortRowData(null);
        return sc;
    }
}

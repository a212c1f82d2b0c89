/*
 * Reads an offset table from a BinaryReader and passes each pair of neighbouring offsets to a
 * Writable as the bounds of one record. readRecordsWithSize derives the record count from a
 * position and a header size, then calls readAndEmit.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;

import java.util.Arrays;

final class SequenceReader {
    private static boolean Enabled = false;

    static void readRecordsWithSize(BinaryReader binaryReader, int seekPosition, int headerSize, Writable writable, String debugName) throws java.lang.Exception {

        if (seekPosition == 0) return;

        // For example, seekPosition 28 and headerSize 8 give (28 - 4) / 12 = 2 records.
        int count = ((seekPosition - 4) / (headerSize + 4));

        readAndEmit(binaryReader, count, writable);

    }

    static void readAndEmit(BinaryReader binaryReader, int count, Writable writable) throws java.lang.Exception {
        if (count < 0) return;

        // Reads count + 1 offsets, so record i spans offsets[i] to offsets[i + 1]. The array
        // starts at no more than 4096 entries and doubles as needed, so a large count does not
        // allocate everything up front.
        long total = (long)count + 1;
        int[] offsets = new int[(int)Math.min(total, 4096L)];
        for (long i = 0; i < total; i++) {
            if (i == offsets.length) {
                offsets = Arrays.copyOf(offsets, (int)Math.min(total, Math.min((long)offsets.length * 2, (long)Integer.MAX_VALUE - 8)));
            }
            offsets[(int)i] = binaryReader.readInt32();
        }

        for (int i = 0; i < count; i++) {
            int begin = offsets[i];
            int end = offsets[i + 1];
            writable.write(binaryReader, begin, end);
        }
    }
}

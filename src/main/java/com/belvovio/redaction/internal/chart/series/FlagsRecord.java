/*
 * Builds a record of type 0x0217 whose 66-byte payload starts with the first two bytes of the
 * source id's bytes, followed by one-byte flags written by writeFlags.
 */
package com.belvovio.redaction.internal.chart.series;

class FlagsRecord extends BaseHeader {
    FlagsRecord(FormatOptions source) {
        this.recordType = 0x0217;
        this.data = new byte[66];
        System.arraycopy(
                com.belvovio.redaction.internal.chart.series.core.platform.system.BinaryUtils.getBytes(source.getId()),
                0, this.data, 0, 2);
        writeFlags(source, this.data, 0);
    }

    /**
     * Writes 1 into every fourth byte from offset + 2 to offset + 62 whose flag holds and leaves
     * the others as they are, so unset flags read 0 only in a zeroed buffer. It returns offset +
     * 66, the position just past the record.
     */
    static int writeFlags(FormatOptions source, byte[] buffer, int offset) {
        // This byte is set when the flag is not lacking, the inverse sense of every other check
        // here.
        if (!source.lacksFlagAt2()) buffer[2 + offset] = 1;
        if (source.hasFlagAt6()) buffer[6 + offset] = 1;
        if (source.hasFlagAt10()) buffer[10 + offset] = 1;
        if (source.hasFlagAt14()) buffer[14 + offset] = 1;
        if (source.hasFlagAt18()) buffer[18 + offset] = 1;
        if (source.hasFlagAt22()) buffer[22 + offset] = 1;
        if (source.hasFlagAt26()) buffer[26 + offset] = 1;
        if (source.hasFlagAt30()) buffer[30 + offset] = 1;
        if (source.hasFlagAt34()) buffer[34 + offset] = 1;
        if (source.hasFlagAt38()) buffer[38 + offset] = 1;
        if (source.hasFlagAt42()) buffer[42 + offset] = 1;
        if (source.hasFlagAt46()) buffer[46 + offset] = 1;
        if (source.hasFlagAt50()) buffer[50 + offset] = 1;
        if (source.hasFlagAt54()) buffer[54 + offset] = 1;
        if (source.hasFlagAt58()) buffer[58 + offset] = 1;
        if (source.hasFlagAt62()) buffer[62 + offset] = 1;
        return 66 + offset;
    }
}

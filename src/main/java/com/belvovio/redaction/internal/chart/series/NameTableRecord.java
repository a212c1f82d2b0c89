/*
 * Builds a record of type 0x0113 holding a flag byte followed by the name, description and value
 * strings, chained through the offsets writeString returns.
 */
package com.belvovio.redaction.internal.chart.series;

class NameTableRecord extends BaseHeader {
    NameTableRecord(NameInfo source) throws Exception {
        this.recordType = 0x0113;
        // Each string reserves four bytes plus two per character, so a three-character name takes
        // 10 bytes.
        this.data = new byte[1 + (4 + source.name.length() * 2)
                + (4 + source.description.length() * 2)
                + (4 + source.value.length() * 2)];

        if (source.flag) {
            this.data[0] = 1;
        }

        int pos = ByteStrings.writeString(this.data, 1, source.name);
        pos = ByteStrings.writeString(this.data, pos, source.description);
        ByteStrings.writeString(this.data, pos, source.value);
    }
}

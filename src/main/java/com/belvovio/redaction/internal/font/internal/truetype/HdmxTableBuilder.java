/*
 * Rebuilds an hdmx table from a compact form. The input holds an 8-byte header, one byte pair per
 * record, then a bit stream of per-glyph corrections. Each output record gets its byte pair
 * followed by one byte per glyph: the advance width scaled by the record's first byte, plus a
 * correction read from the bits. Each record is padded to a multiple of four bytes.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.bundled.lib.pd.internal.helpers.CloneableValue;
import com.belvovio.redaction.internal.bundled.lib.pd.internal.ms.System.InvalidDataException;
import com.belvovio.redaction.internal.bundled.lib.pd.internal.ms.System.ObjectHelper;

class HdmxTableBuilder {

    public static byte[] buildHdmx(FontFile font, byte[] rawHdmx, int numGlyphs, int unitsPerEm) {
        ByteReader hdmxReader = new ByteReader(rawHdmx);
        // The version and the stored record size are skipped, because the size is recomputed
        // below; only the 16-bit record count is kept.
        hdmxReader.readUInt16();
        int numRatios = hdmxReader.readUInt16();
        hdmxReader.readUInt32();

        HdmxRecord[] oldRecords = new HdmxRecord[numRatios & 65535];
        for (int i = 0; i < (numRatios & 65535); i++) {
            oldRecords[i] = new HdmxRecord();
            oldRecords[i].deviceWidth = hdmxReader.readByte();
            oldRecords[i].deviceLsb = hdmxReader.readByte();
        }

        // The bit reader starts where the byte pairs end, so the correction bits are read straight
        // after them.
        BitReader br = new BitReader(rawHdmx, true);
        br.setPosition(hdmxReader.getPosition());
        int widthPaddingLength = 4;
        // record size padded to a multiple of four bytes
        int sizePerRecord = (numGlyphs & 65535) + 2 + widthPaddingLength - 1 & ~(widthPaddingLength - 1);

        byte[] data = new byte[8 + oldRecords.length * sizePerRecord];

        // keep the 8-byte header
        int n = 0;
        for (n = 0; n < 8; n++) {
            data[n] = rawHdmx[n];
        }

        for (HdmxRecord ratioRecord : oldRecords) {
            data[n] = ratioRecord.deviceWidth;
            data[n + 1] = ratioRecord.deviceLsb;
            n += 2;

            for (int glyphIndex = 0; glyphIndex < (numGlyphs & 65535); glyphIndex++) {
                // Rounds w*adv/upem in 1/64 steps; for example, w=12, adv=1000 and upem=2048 give
                // (768000+1024)/2048 = 375.5, then +32 = 407.5, /64 = 6.37, truncated to 6, before
                // the correction is added. Bytes past the last glyph stay zero as padding.
                data[n + glyphIndex] = (byte) ((int) (((64.0 * (ratioRecord.deviceWidth & 255) * (font.getAdvanceWidth(glyphIndex) & 65535)
                        + (unitsPerEm & 65535) / 2.0) / (unitsPerEm & 65535) + 32.0) / 64.0) + readRunLength(br));
            }
            // the max body length for a record is the size per record minus 2
            // bytes for the header
            n += sizePerRecord - 2;
        }
        if (n != data.length) {
            throw new InvalidDataException("Incorrect length of output data in 'hdmx' decoder");
        }
        return data;
    }

    /**
     * A run of 1 bits gives the size, and the 0 that ends the run is consumed by the loop; for a
     * nonzero size, one more bit gives the sign, with 0 meaning negative. Bits 1,1,0,0 yield -2,
     * and a lone 0 yields 0.
     */
    private static byte readRunLength(BitReader br) {
        byte amount = 0;
        while (br.readBit()) {
            amount++;
        }
        if (amount != 0 && !br.readBit()) {
            amount = (byte) (-amount);
        }
        return amount;
    }

    private static class HdmxRecord extends CloneableValue {

        public byte deviceWidth;

        public byte deviceLsb;

        public HdmxRecord() {
        }

        public void copyTo(HdmxRecord target) {
            target.deviceWidth = this.deviceWidth;
            target.deviceLsb = this.deviceLsb;
        }

        public HdmxRecord copy() {
            HdmxRecord value = new HdmxRecord();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsValues(HdmxRecord value) {
            return value.deviceWidth == deviceWidth && value.deviceLsb == deviceLsb;
        }

        @Override
        public boolean equals(Object other) {
            assert other != null;
            if (ObjectHelper.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, other)) {
                return true;
            }
            if (!(other instanceof HdmxRecord)) {
                return false;
            }
            return equalsValues((HdmxRecord) other);
        }

        @Override
        public Object cloneValue() {
            return copy();
        }
    }
}

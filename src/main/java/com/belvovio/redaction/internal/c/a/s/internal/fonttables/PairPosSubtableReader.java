/*
 * Parses one pair-positioning subtable from a shared ByteReader and collects its adjustments into
 * a GlyphMultiMap keyed by first glyph. The constructor records the stream position and where the
 * subtable is. parse seeks to the subtable, reads the header, a class or coverage table and the
 * pair records, and then restores the recorded position. readValueRecord and readDeviceTable
 * decode the values for each pair, and device tables are read by seeking away and back. All
 * offsets are taken relative to tableOffset plus the single entry in offsets.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.core.lib.common.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.lib.common.Collections.Generic.List;
import com.belvovio.redaction.internal.support.ByteReader;
import com.belvovio.redaction.internal.core.lib.common.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.core.lib.common.ms.System.MathHelper;

public class PairPosSubtableReader {
    private ByteReader stream;
    private long tableOffset;
    /**
     * Captured at construction, not when parse starts, and restored when parse finishes; if parse
     * throws, the stream stays where it failed.
     */
    private long savedPosition;
    private List<Long> offsets;
    /**
     * Filled by parse; one first glyph can map to many PairValueRecord entries.
     */
    private GlyphMultiMap pairSet = new GlyphMultiMap();

    public final GlyphMultiMap getPairSet() {
        return pairSet;
    }

    public PairPosSubtableReader(ByteReader stream, long tableOffset, long offset) {
        this.stream = stream;
        this.savedPosition = this.stream.getBuffer().getPosition();
        this.tableOffset = tableOffset;

        List<Long> list = new List<Long>();
        list.addItem(Long.valueOf(offset));
        this.offsets = list;
    }

    public final void parse() {
        this.stream.getBuffer().setPosition(this.tableOffset + this.offsets.get(0).longValue());

        short format = this.stream.readShort();
        long coverageOffset = 0xFFFF & this.stream.readUnsignedShort();
        // Both value formats are cut to their low byte, so only bits 0 to 7 affect
        // readValueRecord.
        byte valueFormat1 = (byte)this.stream.readShort();
        byte valueFormat2 = (byte)this.stream.readShort();

        // The reads after this call continue from wherever classDefTable.parse leaves the stream.
        ClassDefTable classDefTable = new ClassDefTable(this.stream, this.tableOffset + this.offsets.get(0).longValue() + coverageOffset);
        classDefTable.parse();

        if (format == 1) {
            short pairSetCount = this.stream.readShort();

            // Format 1: pair set i belongs to the glyph at index i of classDefTable, and its
            // records are stored under that glyph.
            for (long i = 0L; (i & 0xFFFFFFFFL) < pairSetCount; i++) {
                long pairSetOffset = 0xFFFF & this.stream.readUnsignedShort();

                List<PairValueRecord> pairs = new List<PairValueRecord>();
                // The offset list is read in place, so the position is saved before jumping to a
                // pair set and restored afterwards to read the next offset.
                long lastPosition = this.stream.getBuffer().getPosition();
                this.stream.getBuffer().setPosition(this.tableOffset + this.offsets.get(0).longValue() + pairSetOffset);

                long pairValueCount = 0xFFFF & this.stream.readUnsignedShort();
                for (long pairIndex = 0L; (pairIndex & 0xFFFFFFFFL) < (pairValueCount & 0xFFFFFFFFL); pairIndex++) {
                    long secondGlyph = 0xFFFF & this.stream.readUnsignedShort();
                    FontMetrics2 xPlacement1 = readValueRecord(valueFormat1);
                    FontMetrics2 xPlacement2 = readValueRecord(valueFormat2);
                    PairValueRecord pair = new PairValueRecord(secondGlyph, xPlacement1, xPlacement2);
                    pairs.addItem(pair);
                    this.pairSet.putEntry(classDefTable.getGlyphsByIndex().get(Long.valueOf(i)).longValue(), pair);
                }
                this.stream.getBuffer().setPosition(lastPosition);
            }
        } else {
            // Any format other than 1 is read as a class-based table: two coverage tables found by
            // offset, then the two class counts, then a class1Count by class2Count grid of
            // value-record pairs.
            long classDef1Offset = 0xFFFF & this.stream.readUnsignedShort();

            CoverageTable classDef1Coverage = new CoverageTable(this.stream, this.tableOffset + this.offsets.get(0).longValue() + classDef1Offset);
            classDef1Coverage.parse();

            long classDef2Offset = 0xFFFF & this.stream.readUnsignedShort();

            CoverageTable classDef2Coverage = new CoverageTable(this.stream, this.tableOffset + this.offsets.get(0).longValue() + classDef2Offset);
            classDef2Coverage.parse();

            long class1Count = 0xFFFF & this.stream.readUnsignedShort();
            long class2Count = 0xFFFF & this.stream.readUnsignedShort();

            for (long class1Index = 0L; (class1Index & 0xFFFFFFFFL) < (class1Count & 0xFFFFFFFFL); class1Index++) {

                List<PairValueRecord> pairs = new List<PairValueRecord>();
                // Every cell is read in row-major order, empty ones included, because skipping a
                // read would misalign the rest of the grid; counts 2 and 3 give cells (0,0),
                // (0,1), (0,2), (1,0) and so on.
                for (long class2Index = 0L; (class2Index & 0xFFFFFFFFL) < (class2Count & 0xFFFFFFFFL); class2Index++) {
                    FontMetrics2 value1 = readValueRecord(valueFormat1);
                    FontMetrics2 value2 = readValueRecord(valueFormat2);
                    // Only cells with a non-empty value are expanded: every glyph of the first
                    // class is paired with every glyph of the second, so classes of 2 and 3 glyphs
                    // add 6 entries.
                    if (!value1.isEmpty() || !value2.isEmpty()) {
                        PairValueRecord pair = new PairValueRecord(class2Index, value1, value2);

                        for (int k = 0; k < classDef1Coverage.getGlyphsByClass().get(class1Index).size(); k++) {
                            for (int i = 0; i < classDef2Coverage.getGlyphsByClass().get(class2Index).size(); i++) {
                                PairValueRecord otherPair = new PairValueRecord(classDef2Coverage.getGlyphsByClass().get(class2Index).get(i).longValue(), value1, value2);
                                this.pairSet.putEntry(classDef1Coverage.getGlyphsByClass().get(Long.valueOf(class1Index)).get(k).longValue(), otherPair);
                            }
                        }

                        pairs.addItem(pair);
                    }
                }
            }
        }

        this.stream.getBuffer().setPosition(this.savedPosition);
    }

    /**
     * Reads only the fields whose bits are set, in ascending bit order, because the record is
     * packed without gaps; format 0x05 reads two shorts, into minX and then maxX.
     */
    private FontMetrics2 readValueRecord(byte format) {
        FontMetrics2 values = new FontMetrics2();

        if ((format & (1 << 0)) != 0) {
            values.setMinX(this.stream.readShort());
        }
        if ((format & (1 << 1)) != 0) {
            values.setMinY(this.stream.readShort());
        }
        if ((format & (1 << 2)) != 0) {
            values.setMaxX(this.stream.readShort());
        }
        if ((format & (1 << 3)) != 0) {
            values.setMaxY(this.stream.readShort());
        }
        if ((format & (1 << 4)) != 0) {
            values.setGlyphWidths(readDeviceTable());
        }
        if ((format & (1 << 5)) != 0) {
            values.setGlyphHeights(readDeviceTable());
        }
        if ((format & (1 << 6)) != 0) {
            values.setGlyphOffsets(readDeviceTable());
        }
        // With a byte format this is true only when bit 7 is set.
        if ((format & ~0x7F) != 0) {
            values.setGlyphFlags(readDeviceTable());
        }
        return values;
    }

    /**
     * Returns null for a zero offset or a delta format other than 1 to 3; otherwise maps each size
     * from startSize to endSize to its signed delta. For a non-zero offset, the position is
     * restored before returning.
     */
    private Dictionary<Long, Integer> readDeviceTable() {
        Dictionary<Long, Integer> deviceTable = null;

        long deviceTableOffset = 0xFFFF & this.stream.readUnsignedShort();
        if (deviceTableOffset == 0) {
            return deviceTable;
        }
        long lastPosition = this.stream.getBuffer().getPosition();
        this.stream.getBuffer().setPosition(this.tableOffset + this.offsets.get(0).longValue() + deviceTableOffset);

        long startSize = 0xFFFF & this.stream.readUnsignedShort();
        long endSize = 0xFFFF & this.stream.readUnsignedShort();
        int deltaFormat = 0xFFFF & this.stream.readUnsignedShort();

        if (deltaFormat == 1 || deltaFormat == 2 || deltaFormat == 3) {
            deviceTable = new Dictionary<Long, Integer>();

            // Formats 1, 2 and 3 give deltas of 2, 4 and 8 bits, packed 8, 4 and 2 to a 16-bit
            // word, with masks 3, 15 and 255.
            int bits = NumericHelper.castToInt(MathHelper.pow(2.0, deltaFormat), 14);
            int deltasPerWord = 16 / bits;
            int mask = NumericHelper.castToInt(MathHelper.pow(2.0, bits) - 1.0, 14);

            long deltaOffset = startSize;
            while (true) {
                long word = 0xFFFF & this.stream.readUnsignedShort();

                for (int i = 0; i < deltasPerWord; i++) {
                    // Stops once the map holds endSize - startSize + 1 entries, so padding in the
                    // last word is ignored.
                    if (deviceTable.size() > (((endSize & 0xFFFFFFFFL) - (startSize & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) {
                        break;
                    }

                    // Takes each field from the high end of the word and sign-extends it with xor
                    // and subtract; with 4-bit deltas, word 0x1F00 gives 1, -1, 0, 0, and with
                    // startSize 9 and endSize 11 keys 9, 10 and 11 all come from that one word.
                    int delta = (int) (((((word & 0xFFFFFFFFL) >> (16 - (i + 1) * bits)) & mask) ^ (1 << (bits - 1))) - (1 << (bits - 1)));
                    deviceTable.add(deltaOffset++, delta);
                }

                if (!((deltaOffset & 0xFFFFFFFFL) <= (endSize & 0xFFFFFFFFL))) {
                    break;
                }
            }
        }

        this.stream.getBuffer().setPosition(lastPosition);
        return deviceTable;
    }

}

/*
 * Parses a fixed-layout head table from bytes, checking the version, the magic number and the
 * total length, and keeps each value in a field. The setters for checksum adjustment, flags,
 * bounds and index-to-loc format write the new value at that field's byte offset as well as
 * updating the field, so the two stay in step. The constructor sets the checksum adjustment to
 * zero while parsing.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.bundled.lib.pd.internal.ms.System.InvalidDataException;
import com.belvovio.redaction.internal.bundled.lib.pd.internal.ms.System.StringUtils;

class HeadTable extends TableBase {

    /**
     * 0x00010000 for version 1.0.
     */
    public int version;

    public int fontRevision;

    private long checkSumAdjustment;

    /**
     * Set to 0x5F0F3CF5.
     */
    public long magicNumber;

    /**
     * Bit 4: instructions may alter advance width.
     */
    private int flags;

    public int unitsPerEm;

    public long created;

    public long modified;

    private short xMin;

    private short yMin;

    private short xMax;

    private short yMax;

    public int macStyle;

    public int lowestRecPpem;

    public short fontDirectionHint;

    private short indexToLocFormat;

    public short glyphDataFormat;

    public void setCheckSumAdjustment(long value)
    {
        // Offset 8 follows the two 4-byte fields version and fontRevision.
        writeUInt32(8, value);
        checkSumAdjustment = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        // Offset 16 follows version, revision, checksum adjustment and magic number, four bytes
        // each.
        writeUInt16(16, value);
        flags = value;
    }

    public void setXMin(short value)
    {
        // The four bounds are 16-bit values at offsets 36 to 42, after unitsPerEm at 18 and the
        // two 8-byte dates at 20 and 28.
        writeInt16(36, value);
        xMin = value;
    }

    public short getYMin() {
        return yMin;
    }

    public void setYMin(short value) {
        writeInt16(38, value);
        yMin = value;
    }

    public void setXMax(short value) {
        writeInt16(40, value);
        xMax = value;
    }

    public void setYMax(short value) {
        writeInt16(42, value);
        yMax = value;
    }

    public void setIndexToLocFormat(short value) {
        // Offset 50 follows macStyle at 44, lowestRecPpem at 46 and fontDirectionHint at 48.
        writeInt16(50, value);
        indexToLocFormat = value;
    }

    /**
     * Specifies whether glyph instructions may distort or change their advance
     * width
     */
    public void setInstructionsAlterAdvance(boolean value) {
        if (value) {
            setFlags(getFlags() | 16);
        } else {
            // Masks to 16 bits and clears bit 4; for example, flags 0x001B become 0x000B.
            setFlags(getFlags() & 65535 & ~16);
        }
    }

    public HeadTable(byte[] buffer) {
        super("head", buffer);

        ByteReader reader = new ByteReader(buffer);

        version = reader.readInt32();
        if (version != 0x00010000) {
            throw new InvalidDataException(StringUtils.format("Version of 'head' table is incorrect: {0}, expected {1} for v1.0",
                    new Object[]{version, 0x00010000}));
        }

        fontRevision = reader.readInt32();
        // Writes zero as the adjustment and sets the field; the reader then steps over those four
        // bytes instead of reading the stored value.
        setCheckSumAdjustment(0L);
        // skip the checksum adjustment field
        reader.setPosition(reader.getPosition() + 4);
        magicNumber = reader.readUInt32();
        // The mask treats the value as unsigned 32 bits before comparing.
        if ((magicNumber & 0xffffffffL) != 0x5F0F3CF5L) {
            throw new InvalidDataException(StringUtils.format("Magic number of 'head' table is incorrect: {0}, expected {1}",
                    new Object[]{magicNumber, 0x5F0F3CF5}));
        }

        flags = reader.readUInt16();
        unitsPerEm = reader.readUInt16();
        created = reader.readInt64();
        modified = reader.readInt64();
        xMin = reader.readInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();
        macStyle = reader.readUInt16();
        lowestRecPpem = reader.readUInt16();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readInt16();

        // The buffer must end exactly after the 54 bytes read above, so a longer buffer is
        // rejected.
        if (buffer.length != reader.getPosition()) {
            throw new InvalidDataException("Incorrect length of 'head' table");
        }
    }
}

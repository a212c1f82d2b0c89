/*
 * Reads a run of fixed-layout fields from a ByteReader in declaration order and derives style
 * flags from fsSelection. The stored version decides how many trailing fields are present: the
 * code-page ranges from version 1 on, and the height and character fields from version 2 on.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.support.ByteReader;

public class Os2Table {
    public int version;
    public short flags;
    public int fontRevision;
    public int unitsPerEm;
    public int createdTime;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;
    public short reservedA;
    public short reservedB;
    public byte[] panose;
    public long unicodeRange1;
    public long unicodeRange2;
    public long unicodeRange3;
    public long unicodeRange4;
    public byte[] vendorId;
    public int fsSelection;
    public int firstCharIndex;
    public int lastCharIndex;
    public short typoAscender;
    public short typoDescender;
    public short typoLineGap;
    public int winAscent;
    public int winDescent;
    public long codePageRange1;
    public long codePageRange2;
    public short sxHeight;
    public short sCapHeight;
    public int defaultChar;
    public int breakChar;
    public int maxContext;

    /**
     * Remaps fsSelection bit 0 to value 2, bit 1 to 4, bit 4 to 8 and bit 5 to 1, and drops every
     * other bit; for example fsSelection 0x0021 gives 2 | 1 = 3.
     */
    public final int getStyleFlags() {
        return (((0 | ((((fsSelection & 0xFFFF) & (1 << 0)) != 0) ? (1 << 1) : 0)) | ((((fsSelection & 0xFFFF) & (1 << 1)) != 0) ? (1 << 2) : 0)) | ((((fsSelection & 0xFFFF) & (1 << 4)) != 0) ? (1 << 3) : 0)) | ((((fsSelection & 0xFFFF) & (1 << 5)) != 0) ? (1 << 0) : 0);
    }

    /**
     * Reads are strictly sequential, so reordering or removing any statement shifts every later
     * field.
     */
    public Os2Table(ByteReader reader) {
        version = reader.readUnsignedShort();
        flags = reader.readShort();
        fontRevision = reader.readUnsignedShort();
        unitsPerEm = reader.readUnsignedShort();
        createdTime = reader.readUnsignedShort();
        xMin = reader.readShort();
        yMin = reader.readShort();
        xMax = reader.readShort();
        yMax = reader.readShort();
        macStyle = reader.readShort();
        lowestRecPpem = reader.readShort();
        fontDirectionHint = reader.readShort();
        indexToLocFormat = reader.readShort();
        glyphDataFormat = reader.readShort();
        reservedA = reader.readShort();
        reservedB = reader.readShort();
        // Fixed-length byte runs: 10 bytes here and 4 for vendorId.
        panose = reader.readBytes(10);
        unicodeRange1 = reader.readLong();
        unicodeRange2 = reader.readLong();
        unicodeRange3 = reader.readLong();
        unicodeRange4 = reader.readLong();
        vendorId = reader.readBytes(4);
        fsSelection = reader.readUnsignedShort();
        firstCharIndex = reader.readUnsignedShort();
        lastCharIndex = reader.readUnsignedShort();
        typoAscender = reader.readShort();
        typoDescender = reader.readShort();
        typoLineGap = reader.readShort();
        winAscent = reader.readUnsignedShort();
        winDescent = reader.readUnsignedShort();
        // Only the low 16 bits of version are compared; version 0 stops reading here and sets both
        // ranges to zero.
        if ((version & 0xFFFF) >= 1) {
            codePageRange1 = reader.readLong();
            codePageRange2 = reader.readLong();
        } else {
            codePageRange1 = 0L;
            codePageRange2 = 0L;
        }
        // Below version 2 these five fields are not read and keep Java's default of 0.
        if ((version & 0xFFFF) >= 2) {
            sxHeight = reader.readShort();
            sCapHeight = reader.readShort();
            defaultChar = reader.readUnsignedShort();
            breakChar = reader.readUnsignedShort();
            maxContext = reader.readUnsignedShort();
        }
    }
}

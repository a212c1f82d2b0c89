/*
 * Reads the font header fields from a ByteReader in their stored order, checks the version and a
 * fixed magic constant, and exposes the style bits through getMacStyleFlags.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.core.lib.common.exceptions.NotSupportedException;
import com.belvovio.redaction.internal.support.ByteReader;

public class FontHeadTable {
    public long version;
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber;
    public int flags;
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int lowestRecPpem;
    public short indexToLocFormat;
    public short glyphDataFormat;

    /**
     * Each read moves the reader forward, so the statement order must match the table layout;
     * skipped fields are still read and discarded to keep the later fields aligned.
     */
    public FontHeadTable(ByteReader reader) {
        this.version = reader.readLong();
        // A version of 0x00020000 is changed to 0x00010000 so that both pass the check below; any
        // other value throws NotSupportedException before more fields are read.
        if ((this.version & 0xFFFFFFFFL) == 0x00020000L) {
            this.version = 0x00010000L;
        }
        if ((this.version & 0xFFFFFFFFL) != 0x00010000L) {
            throw new NotSupportedException("Unsupported font head version.");
        }
        this.fontRevision = reader.readLong();
        this.checksumAdjustment = reader.readLong();
        this.magicNumber = reader.readLong();
        // Only the low 32 bits are compared; a mismatch throws after four fields have been
        // consumed.
        if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L) {
            throw new NotSupportedException("Unsupported font head magic number.");
        }
        this.flags = reader.readUnsignedShort();
        this.unitsPerEm = reader.readUnsignedShort();
        // skip two 64-bit dates.
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        this.macStyle = reader.readUnsignedShort();
        this.lowestRecPpem = reader.readUnsignedShort();
        // skip the font direction hint.
        reader.readShort();
        this.indexToLocFormat = reader.readShort();
        this.glyphDataFormat = reader.readShort();
    }

    /**
     * Keeps bits 0 to 2 of macStyle in their own positions and drops every higher bit; for example
     * macStyle 0x000F gives 7.
     */
    public final int getMacStyleFlags() {
        int flags = 0;
        flags |= (((this.macStyle & 0xFFFF) & (1 << 0)) != 0) ? 1 << 0 : 0; // Bold.
        flags |= (((this.macStyle & 0xFFFF) & (1 << 1)) != 0) ? 1 << 1 : 0; // Italic.
        flags |= (((this.macStyle & 0xFFFF) & (1 << 2)) != 0) ? 1 << 2 : 0; // Underline.
        return flags;
    }
}

/*
 * Reads a font stream up to its font data and reports whether glyph data was found; writing is not
 * supported. The constructor skips a header, then reads two directories in turn from one shared
 * BinaryReader and keeps only the second. That directory's glyph data goes through CffDictReader
 * into CffFontData.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.redaction.internal.support.ByteReader;
import com.belvovio.redaction.internal.support.ByteSink;

public class CffSubsetWriter extends FontWriter {
    private BinaryReader reader;
    private final GlyphLoader directory;
    private final CffFontData glyphData;

    /**
     * The steps must run in this order, since each read continues from where the previous one left
     * the shared stream position.
     */
    public CffSubsetWriter(ByteReader stream) {
        reader = new BinaryReader(stream);
        readHeader();
        // The first directory is read past and not kept.
        reader.createDirectory();
        directory = reader.createDirectory();
        CffDictReader dictReader = new CffDictReader(directory.getGlyphData());
        glyphData = new CffFontData(dictReader.getDictionary());

    }

    /**
     * True only when the dictionary read in the constructor produced glyph data.
     */
    public final boolean hasGlyphData() {
        return glyphData.getGlyphData() != null;
    }

    // Reads past the four header bytes.
    private void readHeader() {
        reader.readUInt8();
        reader.readUInt8();
        reader.readUInt8();
        reader.readUInt16();

    }

    /**
     * Always throws, so no caller can use this class to produce output.
     */
    @Override
    public void write(ByteSink stream) {
        throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");


    }
}

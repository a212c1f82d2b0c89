/*
 * Reads a glyph count and a loca format, then numGlyphs + 1 packed offsets, and reads a block of
 * glyph bytes sized from the last offset.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

public class GlyphLoader
{
	private final BinaryReader							fontReader;
	private final short									indexToLocFormat;
	private final int									numGlyphs;
	private final int[]													locaOffsets;
	private final byte[]												glyphData;

	public GlyphLoader(BinaryReader reader)
	{
		this.fontReader = reader;

		// Keeps only the low 16 bits of the 32-bit read, so the count ranges from 0 to 65535.
		this.numGlyphs = fontReader.readInt32() & 0xffff;
		this.indexToLocFormat = fontReader.readUInt16();
		
		locaOffsets = this.fontReader.readPackedInts(indexToLocFormat, numGlyphs + 1);
		glyphData = this.fontReader.getStream().readBytes(locaOffsets[numGlyphs] - 1);
	}

	/**
	 * Returns the glyphData.
	 * 
	 */
	public final byte[] getGlyphData()
	{
		return this.glyphData;
	}


}

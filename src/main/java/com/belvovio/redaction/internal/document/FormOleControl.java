/*
 * A Forms2 control whose properties sit in ShapeAttributes under numeric ids, with a 72 by 18
 * default size. writeProperties parses a property block from a BinaryReader and readProperties
 * emits the same layout to a BinaryWriter. Both follow one order: fixed-width values selected by
 * mask bits, 4-byte alignment, the caption and a size value, alignment again, then pictures and
 * StoryTypes extra data. The font getters unbox stored attributes.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;
import com.belvovio.redaction.internal.chart.axis.internal.BinaryWriter;

final class FormOleControl extends Forms2OleControl
{
	private ControlSize defaultSize = ControlSize.create(72.0, 18.0);

	FormOleControl(String progId)
	{
		super(progId, new FormControlAttributes());
		setSize(defaultSize);
	}

	@Override
	final void writeProperties(BinaryReader reader) throws Exception
	{
		// Two 16-bit header values are skipped; the 32-bit mask after them tells PropertyReader
		// which properties are present.
		reader.readInt16();
		reader.readUInt16();
		int mask = (int)reader.readUInt32();
		PropertyReader propertyReader;
		(propertyReader = new PropertyReader(reader, ShapeAttributes)).propertyMask = mask;
		propertyReader.readProperty(1, 4, 31000);
		propertyReader.readProperty(2, 4, 31005);
		propertyReader.readProperty(4, 4, 31010);
		// Bit 8 only reads the caption length here; the text itself follows after alignment.
		int captionLength = propertyReader.readLength(8, 4);
		propertyReader.readProperty(16, 4, 31040);
		propertyReader.readProperty(64, 1, 31045);
		propertyReader.readProperty(128, 4, 31050);
		propertyReader.readProperty(256, 2, 31020);
		propertyReader.readProperty(512, 2, 31055);
		propertyReader.readProperty(1024, 2, 31060);
		propertyReader.readProperty(2048, 2, 31065);
		propertyReader.readProperty(4096, 2, 31070);
		propertyReader.alignTo(4);
		propertyReader.readString(mask & 8, captionLength, 31015);
		propertyReader.readSize(mask & 32, 8, 31025);
		propertyReader.alignTo(4);
		// Pictures for bits 1024 and 4096 come after the aligned block, in that order.
		if ((mask & 1024) != 0)
			propertyReader.readPicture(31060);
		if ((mask & 4096) != 0)
			propertyReader.readPicture(31070);
		StoryTypes.readExtraData(reader, ShapeAttributes);
	}

	@Override
	final int readProperties(BinaryWriter writer) throws Exception
	{
		// start marks where the block begins, for the header back-fill and the returned length.
		int start = (int)writer.getBaseStream().getPosition();
		writer.writeInt16((short)512);
		// Placeholders keep room for header fields that writeHeader fills once the mask is known.
		writer.writePlaceholder(2, 1);
		writer.writePlaceholder(4, 1);
		PropertyWriter propertyWriter;
		// Each bit is set only when writeProperty reports it wrote the value, so the mask matches
		// what the reader will find; bit order mirrors the reader's.
		int mask = (int)(((propertyWriter = new PropertyWriter(writer, ShapeAttributes)).writeProperty(31000, 4) ? 1L : 0L) | (propertyWriter.writeProperty(31005, 4) ? 2L : 0L) | (propertyWriter.writeProperty(31010, 4) ? 4L : 0L));
		// The caption is encoded now but written after alignment, where the reader expects it.
		byte[] caption = propertyWriter.encodeString(this.getCaption());
		mask = (int)((long)mask | (propertyWriter.writeProperty(31040, 4) ? 16L : 0L) | (propertyWriter.writeProperty(31045, 1) ? 64L : 0L) | (propertyWriter.writeProperty(31050, 4) ? 128L : 0L) | (propertyWriter.writeProperty(31020, 2) ? 256L : 0L) | (propertyWriter.writeProperty(31055, 2) ? 512L : 0L) | (propertyWriter.writeProperty(31060, 2) ? 1024L : 0L) | (propertyWriter.writeProperty(31065, 2) ? 2048L : 0L) | (propertyWriter.writeProperty(31070, 2) ? 4096L : 0L));
		propertyWriter.alignTo(4);
		mask = (int)((long)mask | (propertyWriter.writeData(caption, 4) ? 8L : 0L) | (propertyWriter.writeProperty(31025, 8) ? 32L : 0L));
		propertyWriter.alignTo(4);
		propertyWriter.writeHeader(start, mask);
		if (((long)mask & 1024L) != 0L)
			propertyWriter.writePicture(this.getMouseIcon());
		if (((long)mask & 4096L) != 0L)
			propertyWriter.writePicture(this.getPicture());
		StoryTypes.writeExtraData(writer, ShapeAttributes);
		// Returns the bytes written since start, header and extra data included.
		return (int)(writer.getBaseStream().getPosition() - (long)start);
	}

	@Override
	public final int getType()
	{
		return 1;
	}

	@Override
	final int getObjectType()
	{
		return 21;
	}

	@Override
	protected final String getClsidVirtual()
	{
		return "978c9e23-d4b0-11ce-bf2d-00aa003f40d0";
	}

	final String getFontName()
	{
		return (String)this.ShapeAttributes.getAttribute(31600);
	}

	final int getFontSize()
	{
		return ((Integer)this.ShapeAttributes.getAttribute(31610)).intValue();
	}

	final int getFontWeight()
	{
		return ((Integer)this.ShapeAttributes.getAttribute(31605)).intValue();
	}

	final int getFontItalic()
	{
		return ((Integer)this.ShapeAttributes.getAttribute(31625)).intValue();
	}
}

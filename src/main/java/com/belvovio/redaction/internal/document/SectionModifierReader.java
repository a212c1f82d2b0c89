/*
 * Reads section formatting modifiers from a byte block into a SectionProperties. parse stores the
 * target object, hands the bytes to a BodyParser that was built with this reader as its first
 * argument, and then calls applyProperties. matches is the NodeMatcher method that reads one
 * modifier's value from the given BinaryReader. It writes into the stored sectionProperties, so it
 * depends on parse having set that field first.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class SectionModifierReader extends ModifierReaderBase implements NodeMatcher
{
	private BodyParser bodyParser;

	/**
	 * One BodyParser is built per reader and reused by every parse call.
	 */
	SectionModifierReader(ReaderContext context) throws Exception
	{
		super(context);
		bodyParser = new BodyParser(this, null, context.parserOptions);
	}

	/**
	 * On cancellation this returns before storing the properties or parsing anything.
	 */
	final void parse(byte[] data, SectionProperties sectionProperties) throws Exception
	{
		if (getContext().isCancelled())
			return;
		this.sectionProperties = sectionProperties;
		bodyParser.parseBody(data);
		applyProperties(sectionProperties);
	}

	@Override
	public final boolean matches(int matchType, int length, int token, BinaryReader reader) throws Exception
	{
		// Any length other than 4 returns true at once, without reading a value.
		if (length != 4)
			return true;
		this.reader = reader;
		switch (matchType)
		{
		case 12288:
			// Single-byte values are masked with 0xff so that they land in 0..255 rather than
			// going negative.
			sectionProperties.setProperty(2020, this.reader.readByte() & 0xff);
			break;

		case 12289:
			sectionProperties.setProperty(2190, this.reader.readByte() & 0xff);
			break;

		case 12293:
			sectionProperties.setProperty(2360, this.reader.readByte() == 1);
			break;

		case 12294:
			sectionProperties.setProperty(2390, this.reader.readByte() == 1);
			break;

		case 12297:
			sectionProperties.setProperty(2030, this.reader.readByte() & 0xff);
			break;

		case 12298:
			sectionProperties.setProperty(2040, this.reader.readByte() != 0);
			break;

		case 12302:
			sectionProperties.setProperty(2010, this.reader.readByte() & 0xff);
			break;

		case 12305:
			// An enabled value also sets property 2200 to 0. Modifiers 20508 and 28740 write 2200
			// too, so whichever comes last wins.
			boolean enabled = this.reader.readByte() == 1;
			sectionProperties.setProperty(2050, enabled);
			if (enabled)
				sectionProperties.setProperty(2200, 0);
			break;

		case 12306:
			// This one is stored inverted: it is true whenever the byte is not 1.
			sectionProperties.setProperty(2100, this.reader.readByte() != 1);
			break;

		case 12307:
			sectionProperties.setProperty(2110, this.reader.readByte() & 0xff);
			break;

		case 12308:
			sectionProperties.setProperty(2650, this.reader.readByte() & 0xff);
			break;

		case 12313:
			sectionProperties.setProperty(2060, this.reader.readByte() == 1);
			break;

		case 12314:
			byte value;
			// Bytes above 3 are still consumed, but they leave the property unchanged.
			if (((value = this.reader.readByte()) & 0xff) <= 3)
				sectionProperties.setProperty(2340, value & 0xff);
			break;

		case 12317:
			sectionProperties.setProperty(2210, this.reader.readByte() & 0xff);
			break;

		case 12347:
			sectionProperties.setProperty(2500, this.reader.readByte() & 0xff);
			break;

		case 12348:
			sectionProperties.setProperty(2510, this.reader.readByte() & 0xff);
			break;

		case 12350:
			sectionProperties.setProperty(2610, this.reader.readByte() & 0xff);
			break;

		case 12840:
			sectionProperties.setProperty(2450, this.reader.readByte() == 1);
			break;

		case 12842:
			sectionProperties.setProperty(2410, this.reader.readByte() == 1);
			break;

		case 12857:
			// The byte is read and dropped.
			this.reader.readByte();
			break;

		case 20487:
			sectionProperties.setProperty(2070, (int) this.reader.readLong());
			break;

		case 20488:
			sectionProperties.setProperty(2080, (int) this.reader.readLong());
			break;

		case 20491:
			// Stored as the read value plus one, kept as a long; a read value of 0 becomes 1.
			sectionProperties.setProperty(2350, this.reader.readLong() + 1);
			break;

		case 20501:
			sectionProperties.setProperty(2120, (int) this.reader.readLong());
			break;

		case 20507:
			sectionProperties.setProperty(2180, this.reader.readLong() + 1);
			break;

		case 36876:
			sectionProperties.setProperty(2370, (int) this.reader.readLong());
			break;

		case 45079:
			sectionProperties.setProperty(2320, this.reader.readUInt16() & 0xffff);
			break;

		case 45080:
			sectionProperties.setProperty(2330, this.reader.readUInt16() & 0xffff);
			break;

		case 45087:
			sectionProperties.setProperty(2260, (int) this.reader.readLong());
			break;

		case 45088:
			sectionProperties.setProperty(2270, (int) this.reader.readLong());
			break;

		case 45089:
			sectionProperties.setProperty(2280, (int) this.reader.readLong());
			break;

		case 45090:
			sectionProperties.setProperty(2290, (int) this.reader.readLong());
			break;

		case 45093:
			sectionProperties.setProperty(2312, (int) this.reader.readLong());
			break;

		case 133:
			// Only logs a warning; it reads no value and still returns true.
			warn("Section formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", matchType);
			break;

		case 179:
			sectionProperties.setProperty(2450, this.reader.readByte() == 1);
			break;

		case 20508:
			sectionProperties.setProperty(2200, (int) this.reader.readLong());
			break;

		case 20518:
			sectionProperties.setProperty(2090, (int) this.reader.readLong());
			break;

		case 20530:
			sectionProperties.setProperty(2430, (int) this.reader.readLong());
			break;

		case 20531:
			sectionProperties.setProperty(2440, (int) this.reader.readLong());
			break;

		case 20543:
			sectionProperties.setProperty(2520, (int) this.reader.readLong());
			break;

		case 20544:
			sectionProperties.setProperty(2530, (int) this.reader.readLong());
			break;

		case 20545:
			sectionProperties.setProperty(2620, (int) this.reader.readLong());
			break;

		case 20546:
			sectionProperties.setProperty(2630, (int) this.reader.readLong());
			break;

		case 36886:
			sectionProperties.setProperty(2400, this.reader.readUInt16() & 0xffff);
			break;

		case 36899:
			sectionProperties.setProperty(2300, (int) this.reader.readLong());
			break;

		case 36900:
			sectionProperties.setProperty(2310, (int) this.reader.readLong());
			break;

		case 36913:
			sectionProperties.setProperty(2170, (int) this.reader.readLong());
			break;

		case 61955:
			// The first byte is the column index and the long that follows is the twips value.
			// getColumn grows the collection as needed.
			getColumn(this.reader.readByte() & 0xff).setWidthTwips(this.reader.readLong());
			break;

		case 61956:
			getColumn(this.reader.readByte() & 0xff).setSpaceAfterTwips(this.reader.readLong());
			break;

		case 21039:
			// For example, flags 0x2B gives 3 from the low three bits. Bits 3 and 4 hold 1, so
			// 2230 is false, and bits 5 to 7 give 1.
			int flags = this.reader.readUInt16() & 0xffff;
			sectionProperties.setProperty(2220, flags & 7);
			sectionProperties.setProperty(2230, ((flags & 0x18) >> 3) == 0);
			sectionProperties.setProperty(2240, (flags & 0xe0) >> 5);
			break;

		case 28715:
			// The 28715 to 28718 cases pass 2 and the 53812 to 53815 cases pass 3 for the same
			// four property ids.
			setFlagProperty(2130, 2);
			break;

		case 28716:
			setFlagProperty(2140, 2);
			break;

		case 28717:
			setFlagProperty(2150, 2);
			break;

		case 28718:
			setFlagProperty(2160, 2);
			break;

		case 28720:
			sectionProperties.setProperty(2420, this.reader.readInt32());
			break;

		case 28730:
			sectionProperties.setProperty(2250, this.reader.readInt32());
			break;

		case 28740:
			sectionProperties.setProperty(2200, this.reader.readInt32());
			break;

		case 53812:
			setFlagProperty(2130, 3);
			break;

		case 53813:
			setFlagProperty(2140, 3);
			break;

		case 53814:
			setFlagProperty(2150, 3);
			break;

		case 53815:
			setFlagProperty(2160, 3);
			break;

		case 53827:
			// The fresh properties carry only a deep copy of the current column collection, when
			// there is one, into applyNestedProperties.
			SectionProperties nestedProperties = new SectionProperties();
			ComplexAttribute columns;
			if ((columns = (TextColumnCollection) ObjectUtils.cast(sectionProperties.get(2380), TextColumnCollection.class)) != null)
				nestedProperties.setProperty(2380, (TextColumnCollection) columns.deepCloneComplexAttr());
			applyNestedProperties(nestedProperties);
			break;

		default:
			reportUnknown("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", matchType);
			// Only unknown codes return false; every handled code falls through to true.
			return false;
		}
		return true;
	}

	/**
	 * The collection is stored under 2380 on first use, so later column modifiers add to the same
	 * one.
	 */
	private TextColumnCollection getOrCreateColumns()
	{
		Object columns;
		if ((columns = sectionProperties.getDirect(2380)) == null)
		{
			columns = new TextColumnCollection();
			sectionProperties.setProperty(2380, columns);
		}
		return ObjectUtils.cast(columns, TextColumnCollection.class);
	}

	private TextColumn getColumn(int columnIndex)
	{
		TextColumnCollection columns = getOrCreateColumns();
		// Appends empty columns until the index exists; index 3 on an empty collection adds four
		// columns.
		for (;columns.getCount() <= columnIndex; columns.add(new TextColumn()));
		return columns.get(columnIndex);
	}

}

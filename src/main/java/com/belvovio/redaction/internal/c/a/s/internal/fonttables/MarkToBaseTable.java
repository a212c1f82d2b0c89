/*
 * Parses one Mark-To-Base subtable from a font binary and fills a MarkAttachmentContext with mark
 * anchors and base anchors, keyed by glyph ids from their coverage tables. The subtable starts at
 * tableOffset plus the single mark index. parse seeks there, reads the header offsets, parses both
 * coverage tables, and then reads the mark array and the base array. It hands both dictionaries to
 * the context at the end. Every read helper saves and restores the reader position, so each one
 * leaves the stream where it found it.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericDictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.Anchor;
import com.belvovio.redaction.internal.c.a.s.internal.logging.Logger;
import com.belvovio.redaction.internal.support.ByteReader;

public class MarkToBaseTable
{
	private ByteReader	reader;


	/**
	 * The context.
	 */
	private MarkAttachmentContext	__context;

	public final MarkAttachmentContext getContext()
	{
		return this.__context;
	}

	/**
	 * Sets the context.
	 * 
	 */
	public final void setContext(MarkAttachmentContext value)
	{
		this.__context = value;
	}

	private long	tableOffset;
	private long	startPosition;

	/**
	 * This parameters contains information from table Lookup
	 */
	private GenericList<Long>	markIndexList;

	/**
	 * @param reader
	 *            - reader for binary file
	 * @param tableOffset
	 *            - offset of the Mark-To-Base table
	 * @param markIndex
	 *            - index of Mark-To-Base lookups
	 */
	public MarkToBaseTable(ByteReader reader,	long tableOffset, long markIndex)
	{
		this.reader = reader;

		startPosition = this.reader.getBuffer().getPosition();
		this.tableOffset = tableOffset;
		
		GenericList<Long> TmpList = new GenericList<Long>();
		TmpList.addItem(markIndex);
		this.markIndexList = TmpList;
		
		setContext( new MarkAttachmentContext() );
	}

	/**
	 * Parsing MarkToBase table. Fill up context by mark attachments.
	 */
	public final void parse()
	{
		// Every offset read from the header, and every offset derived from it below, is relative
		// to this subtable start.
		reader.getBuffer().seek(tableOffset + markIndexList.getItem(0));
		
		// format (not used)
		reader.readShort();

		// Offsets are unsigned 16-bit values; the mask keeps them non-negative before they are
		// widened.
		long markCoverageOffset = reader.readUnsignedShort() & 0xffff;
		long baseCoverageOffset = reader.readUnsignedShort() & 0xffff;
		int classCount = reader.readUnsignedShort() & 0xffff;
		long markArrayOffset = reader.readUnsignedShort() & 0xffff;
		long baseArrayOffset = reader.readUnsignedShort() & 0xffff;

		ClassDefTable markCoverage = new ClassDefTable(reader, (tableOffset + markIndexList.getItem(0)) + markCoverageOffset);
		markCoverage.parse();

		ClassDefTable baseCoverage = new ClassDefTable(reader, (tableOffset + markIndexList.getItem(0)) + baseCoverageOffset);
		baseCoverage.parse();

		readMarkAttachments(markArrayOffset, markCoverage); // read array of
															// marks anchors
		readBaseAttachments(baseArrayOffset, baseCoverage, classCount); // read
																		// array
																		// of
																		// base
																		// anchors

		getContext().setMarkAttachments(markAttachments);
		getContext().setBaseAttachments(baseAttachments);
	}

	/**
	 * List of MARK classes which is ordered as in coverage table, and each list
	 * contains structured info of class in format: pair <KEY,VALUE> list of
	 * anchors for this MARK value which is pair of classId and appropriate
	 * anchor
	 */
	private GenericDictionary < Long , GenericDictionary < Integer, Anchor>> markAttachments = new GenericDictionary < Long , GenericDictionary < Integer, Anchor>>();

	/**
	 * List of BASE classes which is ordered as in coverage table, and each list
	 * contains structured info of class in format: pair <KEY,VALUE> list of
	 * anchors for this BASE value which is pair of classId and appropriate
	 * anchor
	 */
	private GenericDictionary < Long , GenericDictionary < Integer, Anchor>> baseAttachments = new GenericDictionary < Long , GenericDictionary < Integer, Anchor>>();
	
	/**
	 * For mark record b, reads its class and its anchor offset and resolves the anchor. A valid
	 * anchor is stored as a one-entry map from class to anchor, under the glyph id the coverage
	 * table gives for index b. Records with an unreadable anchor format are left out.
	 */
	private void readMarkAttachments(long offset, ClassDefTable markCoverage)
	{
		long currentPointer = reader.getBuffer().getPosition();
		
		// Go to attachments
		reader.getBuffer().seek((tableOffset + markIndexList.getItem(0)) + offset);

		int markCount = reader.readUnsignedShort() & 0xffff;

		for (int b = 0; b < markCount; b++)
		{
			int markClass = reader.readUnsignedShort() & 0xffff;
			long markAnchorOffset = reader.readUnsignedShort() & 0xffff;

			GenericDictionary < Integer, Anchor> attachments = new GenericDictionary < Integer, Anchor>();

			// Go to anchors
			Anchor anch = readAnchor(offset + markAnchorOffset).toAnchor();
			
			// readAnchor returns Integer.MIN_VALUE coordinates only for an unrecognized anchor
			// format.
			if (anch.getX() != Integer.MIN_VALUE) //check if anch exist
			{
				attachments.add(markClass, anch.toAnchor());

				markAttachments.add((markCoverage.getTable().lookup(b & 0xffffffffL)), attachments);
			}
		}
		reader.getBuffer().seek(currentPointer);
	}

	/**
	 * Each base record holds classCount anchor offsets, one per mark class. An offset of 0 means
	 * no anchor for that class; every other offset is resolved and keyed by its class index. Each
	 * record's map, even an empty one, is stored under its coverage glyph id.
	 */
	private void readBaseAttachments(long offset, ClassDefTable baseCoverage, int classCount)
	{
		long currentPointer = reader.getBuffer().getPosition();
		
		// Go to attachments
		reader.getBuffer().seek((tableOffset + markIndexList.getItem(0)) + offset);

		// Read count
		int baseCount = reader.readUnsignedShort() & 0xffff;

		// Read attachments for each class and add it into dictionary
		for (int b = 0; b < baseCount; b++)
		{
			// Read anchor offsets
			GenericDictionary < Integer, Anchor> tmpAnchors = new GenericDictionary < Integer, Anchor>();

			// Read all anchor ofssets and store it into tmpAnchors
			for (int i = 0;i < classCount; i++)
			{
				// Offsets are read one after another; readAnchor restores the position, so the
				// next offset is read from the right place.
				long anchorOffset = reader.readUnsignedShort() & 0xffff;
				if (anchorOffset == 0)
				{
					continue;
				}

				// Go to anchor information
				long anchPos = offset + anchorOffset;
				Anchor anch = readAnchor(anchPos).toAnchor();

				if (anch.getX() != Integer.MIN_VALUE) //check if anch exist
				{
					tmpAnchors.add(i, anch.toAnchor());
				}
			}

			// Add new anchor list for class "i" of "BASE" 
			baseAttachments.add((baseCoverage.getTable().lookup((long)b)), tmpAnchors);
		}
		reader.getBuffer().seek(currentPointer);
	}

	/**
	 * Formats 1 to 3 all supply x and y. Format 2's point index and format 3's device offsets are
	 * read past but not applied. Any other format logs a warning and returns coordinates of
	 * Integer.MIN_VALUE, which callers treat as no anchor.
	 */
	private Anchor readAnchor(long anchor_offset)
	{
		Anchor anch;

		long currentPointer = reader.getBuffer().getPosition();
		// Go to anchor
		reader.getBuffer().seek(tableOffset + markIndexList.getItem(0) + anchor_offset);

		int format = reader.readUnsignedShort() & 0xffff;

		short x = 0;
		short y = 0;
		long anchorPoint = 0;
		long xDeviceOffset = 0;
		long yDeviceOffset = 0;

		if (format == 1)
		{
			x = reader.readShort();
			y = reader.readShort();
		}
		else if (format == 2)
		{
			x = reader.readShort();
			y = reader.readShort();
			anchorPoint = reader.readShort();

		}
		else if (format == 3)
		{
			x = reader.readShort();
			y = reader.readShort();

			xDeviceOffset = reader.readUnsignedShort() & 0xffff;
			yDeviceOffset = reader.readUnsignedShort() & 0xffff;

			if (xDeviceOffset != 0)
			{
				// device tables are not read
			}

			if (yDeviceOffset != 0)
			{
				// device tables are not read
			}
		}
		else
		{
			Logger.warning("Ancor table in Mark-To-Base lookup has wrobg format!!!");
			anch = new Anchor(Integer.MIN_VALUE, Integer.MIN_VALUE);
			reader.getBuffer().seek(currentPointer);
			return anch;
		}

		anch = new Anchor(x, y);
		reader.getBuffer().seek(currentPointer);
		return anch;
	}
}

package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;

/** Handler for EditableRange related entries. */
final class EditableRangeHandler extends RtfGroupHandler
{
	/**
	 * Init EditableRangeHandler object.
	 * @param parent - the parser the handler belongs to.
	 */
	EditableRangeHandler(RtfParser parent)
	{
		super(parent);
	}

	/**
	 * Execute action corresponding to RTF token.
	 * @param control - RTF token.
	 * @throws Exception
	 */
	@Override
	final void startGroup(RtfControl control) throws Exception
	{
		// The range node is created and inserted here; readValue fills it in later, so the group
		// must start before its value is read.
		switch (getCurrentToken().getType())
		{
		case 53:
			m_rangeStart = new EditableRangeStart(getDocument());
			getNodeBuilder().insertNode(m_rangeStart);
			break;
		case 54:
			m_rangeEnd = new EditableRangeEnd(getDocument());
			getNodeBuilder().insertNode(m_rangeEnd);
			break;
		default:
			super.startGroup(control);
			break;
		}
	}

	/**
	 * Execute processing of RTF token and corresponding text.
	 * @param control - RTF token.
	 * @throws Exception
	 */
	@Override
	final void processControl(RtfControl control) throws Exception
	{
		switch (getCurrentToken().getType())
		{
		case 53:
			readRangeStart(control);
			break;
		case 54:
			// nothing to read for the range end
			break;
		default:
			super.processControl(control);
			break;
		}
	}

	/**
	 * Init EditableRangeStart.
	 * @param control - RTF token.
	 * @throws Exception
	 */
	private void readRangeStart(RtfControl control) throws Exception
	{
		// Names other than the two tags leave the range start unchanged.
		switch (RANGE_TAGS.indexOf(control.getName()))
		{
			case 0: // \bkmkcolf
				{
					m_rangeStart.setFirstColumn(control.getIntValue());
					break;
				}
			case 1: // \bkmkcoll
				{
					// convert to a zero-based index
					m_rangeStart.setLastColumn(control.getIntValue() - 1);
					break;
				}
		}
	}

	/**
	 * Parses the hex encoded editable range start value.
	 * @param value - hex encoded value.
	 */
	private void parseRangeStart(String value)
	{
		// Exactly 16 hex characters are required; any other length throws
		// IllegalArgumentException.
		if (value.length() != 16) //8 bytes of information (64 bits)
		{
			throw new IllegalArgumentException("incorrect EditableRangeStartValue format");
		}

		// Integer.MIN_VALUE means no group, and the editor is then taken by index from the
		// registered names.
		int group = EditGroupParser.parse(value.substring(0, 4));
		// first 4 hex symbols are combined into int value
		HexReader reader = new HexReader(value);

		int index = (reader.readByte() & 0xff) - 1;
		// the first byte holds the one-based index of the editor name
		reader.skip(3);
		// we skip 3 bytes
		short id = reader.readShort();
		// following 2 bytes contain the id
		if (group != Integer.MIN_VALUE)
		{
			// Group and single user are exclusive: a group clears the user name, and a user name
			// sets the group to 0.
			m_rangeStart.setEditorGroup(group);
			m_rangeStart.setSingleUser("");
		}
		else
		{
			m_rangeStart.setEditorGroup(0);
			m_rangeStart.setSingleUser(EditorRegistry.getEditorNames().get(index));
		}
		m_rangeStart.setId(id);
	}

	/**
	 * Parses the hex encoded editable range end value.
	 * @param value - hex encoded value.
	 */
	private void parseRangeEnd(String value)
	{
		if (value.length() != 16) //8 bytes of information (64 bits)
		{
			throw new IllegalArgumentException("incorrect EditableRangeEndValue format");
		}

		short id;

		// following 2 bytes contain the id
		HexReader reader = new HexReader(value);
		reader.skipHeader();
		id = reader.readShort();
		m_rangeEnd.setId(id);
	}

	/**
	 * Get list of edit group names.
	 * Parse EditableRangeStart and EditableRangeEnd.
	 * @param control - RTF token with value.
	 * @throws Exception
	 */
	@Override
	final void readValue(RtfControl control) throws Exception
	{
		switch (getCurrentToken().getType())
		{
			case 52:
				{
					// Names are appended in the order read; range start values index into this
					// list, so names must be read before the ranges that refer to them.
					EditorRegistry.getEditorNames().add(control.getStringValue());
					break;
				}
			case 53:
				parseRangeStart(control.getStringValue());
				break;
			case 54:
				parseRangeEnd(control.getStringValue());
				break;
			default:
				super.readValue(control);
				break;
		}
	}

	@Override
	final RtfHandler resolveHandler(RtfToken parent) throws Exception
	{
		// Nested tokens of these three types stay with this handler.
		switch (parent.getType())
		{
			case 52:
			case 53:
			case 54:
				return this;
			default:
				return super.resolveHandler(parent);
		}
	}

	private EditableRangeStart m_rangeStart;
	private EditableRangeEnd m_rangeEnd;
	/** Bookmark related tags. */
	private static final NameTable2 RANGE_TAGS = new NameTable2("\\bkmkcolf", "\\bkmkcoll");
}

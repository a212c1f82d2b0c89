/*
 * Record whose content is one int: readContent loads it from the reader, writeContent writes it
 * back, and resetValue replaces it before the next write.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;

final class IntegerPropertyRecord extends RecordBase
{
	IntegerPropertyRecord()
	{
		super(61457, 0);
	}

	@Override
	protected final void readContent(BinaryReader reader) throws Exception
	{
		value = reader.readInt();
	}

	@Override
	protected final void writeContent(RecordWriter writer) throws Exception
	{
		writer.write(value);
	}

	private int value;

	final void resetValue(int newValue)
	{
		value = newValue;
	}
}

/*
 * Reads each index as an unsigned 16-bit value when ReaderOptions.isWide holds for the kind,
 * otherwise as signed 32-bit, and returns it multiplied by 512 through getShiftedValue.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;

final class ScaledIndexValue extends ValueBase<IndexValue>
{
	private int valueKind;

	ScaledIndexValue(int valueKind)
	{
		super(ReaderOptions.isWide(valueKind) ? 2 : 4);
		this.valueKind = valueKind;
	}

	@Override
	protected final ReadResult readValue(BinaryReader reader) throws Exception
	{
		return new IndexValue(
			ReaderOptions.isWide(this.valueKind)
			? reader.readUInt16() & 0xFFFF
			: reader.readInt32());
	}

	final int getShiftedValue(int index)
	{
		// Shifting left by 9 multiplies by 512, e.g. 3 becomes 1536.
		return this.getItem(index).getValue() << 9;
	}
}

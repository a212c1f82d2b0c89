/*
 * Handles float values for a layout codec by reading the low 32 bits of a long as float bits,
 * delegating packing to ChartNumbers and output to a ValueWriter.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;

abstract class LayoutValueCodec extends ValueCodec
{
	@Override
	public final float readFloat(long value)
	{
		return ChartNumbers.unpackFloat(value);
	}

	@Override
	public final float decodeFloat(long packedValue)
	{
		return Float.intBitsToFloat((int) packedValue);
	}

	@Override
	public final void writeFloat(DrawingElement node, long value, ValueWriter targetWriter)
	{
		final float raw = Float.intBitsToFloat((int)value);
		targetWriter.writeFloat(raw, node);
	}

	@Override
	public final void encodeFloat(DrawingElement node, float value, ValueWriter targetWriter)
	{
		targetWriter.writeValue(value, node);
	}

	@Override
	public final long encodeLong(float high, float low)
	{
		// low is passed before high to ChartNumbers.pack.
		return ChartNumbers.pack(low, high);
	}

	@Override
	public final float alignOffset(float gap, long mask, int alignment, int paddings)
	{
		// The size comes from the low 32 bits of mask; alignment 0 returns half the free space, 1
		// none of it, and 2 all of it, so size 100 with gap 40 gives 30, 0 and 60.
		final float selection = Float.intBitsToFloat((int)mask);
		switch (alignment)
		{
			case 0:
				return (selection - gap) / 2;

			case 1:
				return 0;

			case 2:
				return selection - gap;

			default:
				throw new IllegalStateException("Unexpected node alignment.");
		}
	}
}

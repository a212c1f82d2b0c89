/*
 * Binds PixelProcessor to long[] pixel arrays and Int64RawBuffer storage. Both overrides cast
 * their arguments and delegate the bulk copy to Int64RawBuffer's static helpers, so an int[] array
 * or another raw buffer type fails with ClassCastException.
 */
package com.belvovio.redaction.internal.c.a.i.internal.pixels;

import com.belvovio.redaction.internal.core.api.imaging.internal.storage.Int64RawBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.RawBuffer;

/**
 * Integer 64-bit Pixel Processor Class.
 *
 */
public final class Int64PixelProcessor extends PixelProcessor<Long>
{
    public Int64PixelProcessor(boolean direct, Int64PixelBuffer buffer) {
    	super(direct, buffer);
	}

	@Override
	public void writeToRaster(Object pixels, long  pixelOffset,  RawBuffer rawBuffer,  long  rawOffset, long count) {
		Int64RawBuffer.writeLongs((long[])pixels, pixelOffset, (Int64RawBuffer) rawBuffer, rawOffset, count);
	}

	@Override
	public void readFromRaster(RawBuffer rawBuffer, long  rawOffset, 
			Object pixels, long  pixelOffset, long count) {
		// Counterpart of writeToRaster. Count long elements from rawOffset into the array at
		// pixelOffset.
		Int64RawBuffer.readLongs((Int64RawBuffer)rawBuffer, rawOffset, (long[])pixels, pixelOffset, count);	
	}
}

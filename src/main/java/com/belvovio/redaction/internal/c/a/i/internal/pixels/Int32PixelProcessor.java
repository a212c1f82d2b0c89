/*
 * Binds PixelProcessor to int[] pixel arrays and Int32RawBuffer storage. Both overrides cast their
 * arguments and hand the bulk copy to Int32RawBuffer's static helpers, so a non-int[] array or a
 * different raw buffer type fails with ClassCastException.
 */
package com.belvovio.redaction.internal.c.a.i.internal.pixels;

import com.belvovio.redaction.internal.core.api.imaging.internal.storage.Int32RawBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.RawBuffer;

/* *
 * Integer 32-bit Pixel Processor Class.
 *
 */
public final class Int32PixelProcessor extends PixelProcessor<Integer> {
    
	public Int32PixelProcessor(boolean direct, Int32PixelBuffer buffer) {
		super(direct, buffer);
	}

	@Override
	public void writeToRaster(Object pixels, long  pixelOffset,  RawBuffer rawBuffer,  long  rawOffset, long count) {
		// Offsets and count are element counts. PixelProcessor passes row starts computed from the
		// buffer stride.
		Int32RawBuffer.writeInts((int[])pixels, pixelOffset, (Int32RawBuffer) rawBuffer, rawOffset, count);
	}

	@Override
	public void readFromRaster(RawBuffer rawBuffer, long  rawOffset, Object pixels, long  pixelOffset, long count) {
		Int32RawBuffer.readInts((Int32RawBuffer)rawBuffer, rawOffset, (int[])pixels, pixelOffset, count);		
	}
}

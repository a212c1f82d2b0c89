/*
 * Raster surface over a 64-bit pixel buffer. Long pixel writes go through a direct
 * Int64PixelProcessor, and the processors created for reading are also Int64PixelProcessor
 * instances. 32-bit ARGB writes are rejected.
 */
package com.belvovio.redaction.internal.c.a.i.internal.pixels;

import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.LongPixelWriter;

public final class Int64RasterImage extends RasterImage<Long> implements LongPixelWriter
{
   
	public Int64RasterImage(Int64PixelBuffer bitmapBase, RasterImage3 image) {
		super(bitmapBase, image);
	}

	@Override
	public void writeLongPixels(Rectangle2 rect, long[] pixels) {
		// Each call builds a new direct processor, so nothing is kept between writes. The cast
		// holds because the constructor only accepts an Int64PixelBuffer.
		new Int64PixelProcessor(true, (Int64PixelBuffer)pixelSource).writePixels(rect, pixels);
	}

	/**
	 * writeArgbPixels method is not supported for Int64RasterImage
	 */
	@Override
	public void writeArgbPixels(Rectangle2 rect, int[] pixels) {
		// Int arrays cannot be written to this 64-bit surface, so callers must use writeLongPixels
		// instead.
		throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.NotSupportedException();
	}

	@Override
	protected PixelProcessor<? extends Number> createProcessor(boolean direct, PixelBuffer<? extends Number> buffer) {
		return new Int64PixelProcessor(direct, (Int64PixelBuffer)buffer);
	}  
}

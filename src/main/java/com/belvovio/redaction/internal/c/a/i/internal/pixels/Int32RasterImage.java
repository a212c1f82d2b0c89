package com.belvovio.redaction.internal.c.a.i.internal.pixels;

import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;

/**
 * 32-bit raster implementation.
 *
 */
public class Int32RasterImage extends RasterImage<Integer>
{
    /**
     * Initializes a new instance of the {@linkplain Int32RasterImage} class.
     * @param buffer The pixels buffer.
     * @param image The source image.
     */
    public Int32RasterImage(Int32PixelBuffer buffer, RasterImage3 image) {
    	super(buffer, image);
	}

    /**
     * Writes the pixels.
     * @param rect The rectangle.
     * @param pixels The pixels array.
     */
    @Override
    public void writeArgbPixels(Rectangle2 rect, int[] pixels) {
        // A new direct processor is made for every write; the buffer must be an Int32PixelBuffer.
        new Int32PixelProcessor(true, (Int32PixelBuffer)pixelSource).writePixels(rect, pixels);
    }

	@Override
	protected PixelProcessor<? extends Number> createProcessor(boolean direct, PixelBuffer<? extends Number> buffer) {
		// The cast throws ClassCastException for any buffer other than an Int32PixelBuffer.
		return new Int32PixelProcessor(direct, (Int32PixelBuffer)buffer);
	}
}

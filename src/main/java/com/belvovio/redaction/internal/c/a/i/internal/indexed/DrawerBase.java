/*
 * Declares the drawing contract that ImageDrawer implements: render an image container into an
 * ImageBuffer, a long pixel array or a packed byte array, each limited to a destination rectangle
 * and optionally passed to a PixelCache.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.rasters.ImageBuffer;

/**
 * Base class for drawing an image onto pixel buffers
 *
 */
public abstract class DrawerBase {
	/**
	 * The rectangle is in destination coordinates; the implementation shown intersects it with the
	 * image bounds before writing.
	 */
	public abstract void drawImage(ImageBuffer pixels, Rectangle2 rectangle, ImageContainer image,
			ColorPalette colorPalette, PixelCache pixelCache);

	public abstract void drawLongs(long[] pixels, com.belvovio.redaction.internal.imaging.Rectangle2 rectangle, ImageContainer image,
								   ColorPalette colorPalette, PixelCache pixelCache);

	public abstract void drawBytes(byte[] pixels, RawDataSettings rawData, com.belvovio.redaction.internal.imaging.Rectangle2 rectangle,
								   ImageContainer image, PixelCache pixelCache, Object progress, int estimateCancellationFrequency);
}

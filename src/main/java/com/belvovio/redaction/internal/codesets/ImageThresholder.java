/*
 * Builds a two-level mask from an image: each pixel becomes 0xff when its unsigned value is above
 * the threshold and 0 otherwise, and the mask is returned as a new raster image.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.internal.j2n.RasterImage;

class ImageThresholder
{
	public static RasterImage thresholdImage(RasterImage image, byte threshold)
	{
		return thresholdImage(BitmapData.fromRasterImage(image), threshold);
	}

	public static RasterImage thresholdImage(BitmapData data, byte threshold)
	{
		BitmapData mask = BitmapData.create(data.getWidth(), data.getHeight(), 196865);

		for (int y = 0; y < mask.getHeight(); y++)
		{
			for (int x = 0; x < mask.getWidth(); x++)
			{
				// Both bytes are masked to 0..255 before comparing, so a threshold of (byte)0x80
				// means 128, not -128; a pixel equal to the threshold maps to 0.
				byte color = (data.getPixel(y, x) & 0xff) > (threshold & 0xff) ? (byte)0xff : (byte)0;
				mask.setPixel(y, x, color);
			}
		}

		return mask.toRasterImage();
	}
}

/*
 * Renders a region for palette images: it records the region and its array in the base class,
 * reads the surface pixels into the array, and maps them through a PaletteMapper against the image
 * palette. It then passes the region to TileProcessor with itself as the sink.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.ImageSurface;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.interop.SurfacePixels;

public class CachedRenderer extends BufferedRenderer
{

    public CachedRenderer(RasterImage3 image)
    {
        super(image);
    }

    @Override
    public void renderRegion(Rectangle2 region, ImageSurface buffer, int[] data)
    {
        this.captureRect(region);
        this.setBuffer(data);
        SurfacePixels.readPixels(buffer, data, new Rectangle2(0, 0, region.getWidth(), region.getHeight()));

        RasterImage3 image = this.image;
        PaletteMapper.forImage(image, image.hashCode() ^ PaletteMapper.INSTANCE_KEY.hashCode()).mapPixels(image.getPalette(), data, region);
        TileProcessor.writeTiles(region, this, image);
    }
}

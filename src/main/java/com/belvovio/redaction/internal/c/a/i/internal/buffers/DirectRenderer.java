/*
 * Does the same as the palette renderer without the mapping: it records the region and array,
 * copies the surface pixels into the array from (0,0), and passes the region to TileProcessor with
 * itself as the sink.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.ImageSurface;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.interop.SurfacePixels;

public class DirectRenderer extends BufferedRenderer
{

    public DirectRenderer(RasterImage3 base)
    {
        super(base);
    }

    @Override
    public void renderRegion(Rectangle2 region, ImageSurface buffer, int[] data)
    {
        this.captureRect(region);
        this.setBuffer(data);
        SurfacePixels.readPixels(buffer, data, new Rectangle2(0, 0, region.getWidth(), region.getHeight()));
        TileProcessor.writeTiles(region, this, this.image);
    }
}

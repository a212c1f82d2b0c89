/*
 * Renders a rectangle of long-valued pixels to an image writer one scanline at a time, and leaves
 * the per-pixel conversion to subclasses through convertRow. renderRows walks the rectangle from
 * top to bottom. It converts each row into a pooled byte buffer and writes that buffer as a
 * rectangle one pixel high. Unlike the int-based renderRows in ScanlineConverter, it has no lazy
 * hand-off branch.
 */
package com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline;

import com.belvovio.redaction.internal.vendor.graphics.imaging.ImageWriter;
import com.belvovio.redaction.internal.vendor.graphics.imaging.LoadException;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;

public abstract class AbstractRowRenderer extends ScanlineConverter implements LoadException
{
    protected AbstractRowRenderer(ImageWriter target)
    {
        super(target);
    }
    
    public abstract void convertRow(long[] rowData, int pos, byte[] dest, int destOffset, int count);
    
    @Override
    public final void renderRows(Rectangle2 rect, long[] pixels, Point2 srcPoint, Point2 destPoint)
    {
        Object resource = resourceHolder != null ? resourceHolder.acquire() : null;
        try
        {
            int bytesPerRow = getRowBytes(rect.getWidth());
            byte[] tmpRow = bufferPool.rent(bytesPerRow);
            Rectangle2 row = rect.copy();
            row.setHeight(1);
            for (int i = 0; i < rect.getHeight(); i++)
            {
                // Pixels are read row-major: row i starts at i * width, so a rectangle 4 pixels
                // wide reads from offsets 0, 4, 8 and so on.
                convertRow(pixels, i * rect.getWidth(), tmpRow, 0, rect.getWidth());
                target.writeRect(row, tmpRow, row.getByteOffset(), row.getByteLength());
                row.setY(row.getY() + 1);
            }
            bufferPool.giveBack(tmpRow);
        }
        finally
        {
            // the resource is handed back whether rendering succeeds or fails
            if (resourceHolder != null)
                resourceHolder.release(resource);
        }
    }
}

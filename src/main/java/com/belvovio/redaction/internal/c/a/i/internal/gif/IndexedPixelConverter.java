/*
 * Turns a rectangle of one-byte palette indices into ARGB ints and writes them to a row writer,
 * one requested region at a time. For sizing it reports four bytes per pixel, and its pixel-format
 * handle is fixed at construction.
 */
package com.belvovio.redaction.internal.c.a.i.internal.gif;

import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.RegionProcessor;
import com.belvovio.redaction.internal.c.a.i.internal.collections.Handle;
import com.belvovio.redaction.internal.c.a.i.internal.collections.HandleHolder;

import java.util.Arrays;

public class IndexedPixelConverter implements RegionProcessor, HandleHolder {
    private final byte[] indexedPixels;
    private final Rectangle2 bounds = new Rectangle2();
    private final int[] colorTable;
    private final PixelRowWriter sink;
    private final Handle pixelFormat;

    public IndexedPixelConverter(byte[] pixels, Rectangle2 argRectangle, int[] colorTable, PixelRowWriter sink, Handle pixelFormat) {
        // Every byte value may appear as an index, so the table covers all 256 entries.
        this.colorTable = colorTable.length < 256 ? Arrays.copyOf(colorTable, 256) : colorTable;
        // The index array is kept by reference; it is read row by row using the bounds width as
        // stride, with the bounds top as row zero.
        indexedPixels = pixels;
        argRectangle.copyTo(bounds);
        this.sink = sink;
        this.pixelFormat = pixelFormat;
    }

    @Override
    public final Handle getHandle() {
        return pixelFormat;
    }

    @Override
    public final void setHandle(Handle value) {
        // The handle cannot be replaced after construction; any attempt to set it throws.
        throw new InvalidArgumentException();
    }

    @Override
    public final void processRegion(Rectangle2 area) {
        // Only the part of the request inside the stored bounds is converted; a request wholly
        // outside returns without writing anything.
        Rectangle2 rect = Rectangle2.intersect(bounds, area);
        final int width = rect.getWidth();
        final int height = rect.getHeight();
        if (rect.isEmpty() || height <= 0 || width <= 0) {
            return;
        }

        final int[] pixels = new int[width * height];
        final int rectangleBottom = rect.getBottom();
        final int boundsTop = bounds.getTop();
        final int boundsWidth = bounds.getWidth();
        for (int indexY = rect.getTop(); indexY < rectangleBottom; indexY++) {
            // The source row start uses the bounds width as stride, while the output row start
            // uses the clipped width; with bounds top 10 and width 100, row 12 starts at source
            // index 200.
            final int indexOffset = (indexY - boundsTop) * boundsWidth;
            final int offset = (indexY - rect.getTop()) * width;
            for (int indexX = 0; indexX < width; indexX++) {
                // Masking with 0xff makes bytes above 127 index entries 128 to 255 instead of
                // going negative, which the 256-entry table covers.
                pixels[indexX + offset] = colorTable[indexedPixels[indexX + indexOffset] & 0xff];
            }
        }

        // The last argument is the exclusive bottom-right corner point, not a width and height.
        sink.write(rect, pixels, rect.getOrigin(), new Point2(rect.getRight(), rectangleBottom));
    }

    @Override
    public final long getRegionSize(Rectangle2 area) {
        // The size is height times width times 4, so a 10 by 3 area reports 120 bytes.
        return area.getHeight() * this.getRowSize(area);
    }

    @Override
    public final long getRowSize(Rectangle2 area) {
        return area.getWidth() * this.getBytesPerPixel();
    }

    @Override
    public final long getBytesPerPixel() {
        return 4;
    }
}

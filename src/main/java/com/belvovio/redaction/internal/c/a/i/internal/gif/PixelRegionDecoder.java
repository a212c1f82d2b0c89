/*
 * Decodes one region of GIF index data from an interlaced reader and checks that exactly the
 * expected pixel count arrived. It then cuts out the part inside the clip rectangle and passes
 * that sub-region to an indexed sink with absolute coordinates. The full area is always read from
 * the reader, even when little or none of it survives clipping. A region wholly outside the clip
 * is read and checked, but nothing is written.
 */
package com.belvovio.redaction.internal.c.a.i.internal.gif;

import com.belvovio.redaction.internal.imaging.IndexedSink;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.c.a.i.coreexceptions.imageformats.GifFormatException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.TooLargeException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.BufferUtils;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.RegionProcessor;
import com.belvovio.redaction.internal.c.a.i.internal.collections.Handle;
import com.belvovio.redaction.internal.core.lib.imaging.internal.interlace.InterlacedReader;

public class PixelRegionDecoder implements RegionProcessor {
    private final InterlacedReader reader;
    private final IndexedSink sink;
    private final Rectangle2 clipRect = new Rectangle2();
    private final Handle pixelFormat;

    public PixelRegionDecoder(InterlacedReader reader, IndexedSink sink, Rectangle2 clipRect, Handle pixelFormat) {
        // The clip is copied into a rectangle this object owns rather than kept by reference.
        clipRect.copyTo(this.clipRect);
        this.reader = reader;
        this.sink = sink;
        this.pixelFormat = pixelFormat;
    }

    @Override
    public final Handle getHandle() {
        return pixelFormat;
    }

    @Override
    public final void setHandle(Handle value) {
        // The pixel-format handle cannot be replaced after construction; setting it always throws.
        throw new InvalidArgumentException();
    }

    @Override
    public final void processRegion(Rectangle2 area) {
        int width = area.getWidth();
        final int height = area.getHeight();
        // Holds width times height, one byte per index, so a 100 by 50 area needs 5000 bytes.
        final int imageStride = width * height;
        // A positive counter from BufferUtils acts as a pixel ceiling, and larger areas are
        // refused before any buffer is allocated. A counter of zero or less turns the check off.
        if (BufferUtils.getCounter() > 0 && imageStride > BufferUtils.getCounter()) {
            throw new TooLargeException();
        }

        Rectangle2 argRectangle = Rectangle2.intersect(area, clipRect);
        byte[] imageData = new byte[imageStride];
        byte[] regionData = null;
        // A separate clip buffer is allocated only when the clip covers part but not all of the
        // area. When the clip equals the area, the decoded buffer is passed on unchanged.
        if (argRectangle.getWidth() > 0 && argRectangle.getHeight() > 0 && !argRectangle.equals(area)) {
            regionData = new byte[argRectangle.getWidth() * argRectangle.getHeight()];
        }

        DecodeResult result = reader.readInterlaced(imageData, imageData.length);
        int subDataLen = result.getCount();
        // A short count and an incomplete result are both format errors, so truncated data never
        // reaches the sink.
        if (imageData.length != subDataLen || !result.isComplete()) {
            throw new GifFormatException("Found inconsistency in image data. The image data has incorrect pixels count.");
        }

        if (argRectangle.getWidth() > 0 && argRectangle.getHeight() > 0) {
            // We need to apply clipping to the region.
            Rectangle2 sourceRegion = new Rectangle2(argRectangle.getLeft() - area.getLeft(), argRectangle.getTop() - area.getTop(), argRectangle.getWidth(), argRectangle.getHeight());
            byte[] sourceData;

            // Apply region.
            if (regionData != null) {
                // If we should apply clipping to the output data, then clip
                // it here from source data.
                final int right = sourceRegion.getRight();
                final int left = sourceRegion.getLeft();
                final int top = sourceRegion.getTop();
                final int bottom = sourceRegion.getBottom();
                final int rectWidth = sourceRegion.getWidth();
                final int rectHeight = sourceRegion.getHeight();

                if (left == 0 && right == width && top == 0 && bottom == height) {
                    sourceData = regionData;
                    System.arraycopy(imageData, 0, sourceData, 0, width * height);
                } else if (left == 0 && right == width) {
                    sourceData = regionData;
                    System.arraycopy(imageData, top * width, sourceData, 0, rectWidth * rectHeight);
                } else {
                    sourceData = regionData;

                    // Otherwise each kept row is copied on its own, stepping the source by the
                    // full area width and the destination by the clip width.
                    int srcIndex = top * width + left;
                    int destIndex = 0;
                    int count = rectWidth;
                    for (int indexY = 0; indexY < rectHeight; indexY++) {
                        System.arraycopy(imageData, srcIndex, sourceData, destIndex, count);
                        srcIndex += width;
                        destIndex += count;
                    }
                }
            } else {
                // Otherwise just use source data as it is in region.
                sourceData = imageData;
            }

            // Restore region absolute position in buffer.
            sourceRegion.setOrigin(argRectangle.getOrigin());
            // After its origin is reset to the clip's absolute position, the sink gets the clip
            // rectangle, its bytes packed at clip width per row, and its exclusive bottom-right
            // corner.
            sink.write(sourceRegion, sourceData, sourceRegion.getOrigin(), new Point2(sourceRegion.getRight(), sourceRegion.getBottom()));
        }
    }

    @Override
    public final long getRegionSize(Rectangle2 area) {
        // Sizing uses 2 bytes per pixel, so a 10 by 3 area reports 60.
        return area.getWidth() * area.getHeight() * this.getBytesPerPixel();
    }

    @Override
    public final long getRowSize(Rectangle2 area) {
        return area.getWidth() * this.getBytesPerPixel();
    }

    @Override
    public final long getBytesPerPixel() {
        return 2;
    }
}

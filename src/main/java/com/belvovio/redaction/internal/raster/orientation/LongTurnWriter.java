/*
 * Copies a rectangular block of long pixels, held row by row in arr, into the image with both row
 * and column indices mirrored, so the region appears turned half a circle. The int-array overload
 * throws. For long arrays, a long pixel buffer from the superclass is filled directly when
 * present. Otherwise eight bytes per pixel go through the shared binary writer, seeking only when
 * its position differs. One parallel task runs per region row, and an empty rectangle writes
 * nothing.
 */
package com.belvovio.redaction.internal.raster.orientation;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.imaging.internal.conversion.ByteConverter;

import java.util.stream.IntStream;

/**
 * Writes long pixels of a region with image rows counted from the bottom
 * and image columns counted from the right. Int pixel arrays are not supported.
 */
public class LongTurnWriter extends LongOrientationWriter {
    public LongTurnWriter(int imageWidth, int imageHeight) {
        super(new RegionComparer(imageWidth, imageHeight));
    }

    /**
     * Always throws InvalidArgumentException, so callers must pass long[].
     */
    @Override
    public void write(Rectangle2 rect, int[] arr, Point2 tPoint, Point2 bPoint) {
        throw new InvalidArgumentException();
    }

    @Override
    public void write(Rectangle2 rect, long[] arr, Point2 tPoint, Point2 bPoint) {
        final int imageHeight = getImageSize().getHeight();
        final int imageWidth = getImageSize().getWidth();
        final int rectWidth = rect.getWidth();
        final int rectHeight = rect.getHeight();
        final int rectTop = rect.getTop();
        final int rectLeft = rect.getLeft();
        final com.belvovio.redaction.internal.imaging.internal.pixels.LongPixelBuffer writer = getLongPixelBuffer();
        if (writer != null) {
            // Each region row maps to one image row, so tasks write disjoint indices without a
            // lock.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                // Here xPixel is the read position in arr, starting at the first element of region
                // row y, so arr must hold rectWidth * rectHeight values.
                int xPixel = y * rectWidth;
                for (int x = 0; x < rectWidth; ++x) {
                    // Example with imageWidth 10, imageHeight 8, left 2 and top 3: x=1, y=0 gives
                    // column 6 and row 4, so index 6 + 40 = 46.
                    int yPixel = (imageWidth - (x + rectLeft) - 1) + (imageHeight - (y + rectTop) - 1) * imageWidth;
                    writer.setPixel(yPixel, arr[xPixel++]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int xPixel = y * rectWidth;
                for (int x = 0; x < rectWidth; ) {
                    int yPixel = imageWidth - (x + rectLeft) - 1;
                    // Same index as the buffer path times eight bytes, so the example pixel lands
                    // at byte 368.
                    int position = (yPixel + (imageHeight - (y + rectTop) - 1) * imageWidth) * 8;
                    synchronized (syncObj) {
                        // Consecutive x move the target eight bytes lower. The check, seek and
                        // write run together under the lock so no other task moves the writer in
                        // between.
                        if (w.getPosition() != position) {
                            w.seek(position, 0);
                        }
                        w.write(ByteConverter.longToBytes(arr[xPixel++], true), 0, 8);
                    }
                    ++x;
                }
            });
        }
    }
}

/*
 * Copies a rectangular block of int pixels, held row by row in arr, into the image with both the
 * row and the column index mirrored, so the region appears turned half a circle. An int pixel
 * buffer from the superclass is filled directly when present. Otherwise the shared binary writer
 * receives four bytes per pixel at computed offsets, seeking only when its position differs from
 * the target. One parallel task runs per region row, and an empty rectangle writes nothing.
 */
package com.belvovio.redaction.internal.raster.orientation;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.internal.conversion.ByteConverter;

import java.util.stream.IntStream;

/**
 * Writes int pixels of a region with image rows counted from the bottom
 * and image columns counted from the right.
 */
public class IntTurnWriter extends IntOrientationWriter {
    public IntTurnWriter(int imageWidth, int imageHeight) {
        super(new RegionComparer(imageWidth, imageHeight));
    }

    @Override
    public void write(Rectangle2 rect, int[] arr, Point2 tPoint, Point2 bPoint) {
        final int imageHeight = getImageSize().getHeight();
        final int imageWidth = getImageSize().getWidth();
        final int rectWidth = rect.getWidth();
        final int rectHeight = rect.getHeight();
        final int rectTop = rect.getTop();
        final int rectLeft = rect.getLeft();
        final com.belvovio.redaction.internal.imaging.internal.pixels.IntPixelBuffer writer = getIntPixelBuffer();
        if (writer != null) {
            // Each region row maps to one image row, so tasks write disjoint indices without a
            // lock.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = y * rectWidth;
                for (int x = 0; x < rectWidth; ++x) {
                    // Example with imageWidth 10, imageHeight 8, left 2 and top 3: x=1, y=0 gives
                    // column 10 - 3 - 1 = 6 and row 8 - 3 - 1 = 4, so index 6 + 40 = 46.
                    int yPixel = (imageWidth - (x + rectLeft) - 1) + (imageHeight - (y + rectTop) - 1) * imageWidth;
                    // arrPos walks arr row-major, so arr must hold rectWidth * rectHeight values.
                    writer.setPixel(yPixel, arr[arrPos++]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = y * rectWidth;
                for (int x = 0; x < rectWidth; ) {
                    int yPixel = imageWidth - (x + rectLeft) - 1;
                    // Same pixel index as the buffer path times four bytes: 46 becomes byte 184.
                    int position = (yPixel + (imageHeight - (y + rectTop) - 1) * imageWidth) * 4;
                    synchronized (syncObj) {
                        // Seeks only when the writer's position differs from the target. The check
                        // and write happen under one lock so another task cannot move the position
                        // in between.
                        if (w.getPosition() != position) {
                            w.seek(position, 0);
                        }
                        w.write(ByteConverter.longToBytes(arr[arrPos++], true), 0, 4);
                    }
                    ++x;
                }
            });
        }
    }
}

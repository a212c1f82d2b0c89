/*
 * Copies a rectangular block of int pixels, held row by row in arr, into the image with each
 * column index mirrored across the image width while rows keep their order. Pixels go straight
 * into the superclass's int pixel buffer when one exists, or else are written as four-byte values
 * at byte offsets through the shared binary writer. Work is split by region row across a parallel
 * stream. Target offsets are absolute, so task order does not matter, and an empty rectangle
 * writes nothing.
 */
package com.belvovio.redaction.internal.raster.orientation;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.internal.conversion.ByteConverter;

import java.util.stream.IntStream;

/**
 * Writes int pixels of a region with image columns counted from the right.
 */
public class IntFlipWriter extends IntOrientationWriter {
    public IntFlipWriter(int imageWidth, int imageHeight) {
        super(new RegionComparer(imageWidth, imageHeight));
    }

    @Override
    public void write(Rectangle2 rect, int[] arr, Point2 tPoint, Point2 bPoint) {
        final int imageWidth = getImageSize().getWidth();
        final int rectWidth = rect.getWidth();
        final int rectHeight = rect.getHeight();
        final int rectTop = rect.getTop();
        final int rectLeft = rect.getLeft();
        final com.belvovio.redaction.internal.imaging.internal.pixels.IntPixelBuffer writer = getIntPixelBuffer();
        if (writer != null) {
            // Each task owns one region row and so one image row, so tasks write disjoint indices
            // without a lock.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = y * rectWidth;
                for (int x = 0; x < rectWidth; ++x) {
                    // Example with imageWidth 10, rect left 2 and top 3: x=1, y=0 gives column 10
                    // - 3 - 1 = 6 and index 6 + 3 * 10 = 36.
                    int yPixel = (imageWidth - (x + rectLeft) - 1) + (y + rectTop) * imageWidth;
                    writer.setPixel(yPixel, arr[arrPos++]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                // arrPos walks arr row-major in step with x, so arr must hold rectWidth *
                // rectHeight values.
                int arrPos = y * rectWidth;
                for (int x = 0; x < rectWidth; ) {
                    int yPixel = imageWidth - (x + rectLeft) - 1;
                    // The byte offset is the pixel index times four, so the example pixel lands at
                    // byte 144.
                    int position = (yPixel + (y + rectTop) * imageWidth) * 4;
                    // The lock keeps each seek paired with its write while several row tasks share
                    // one writer.
                    synchronized (syncObj) {
                        w.seek(position, 0);
                        w.write(ByteConverter.intToBytes(arr[arrPos++], true), 0, 4);
                    }
                    ++x;
                }
            });
        }
    }
}

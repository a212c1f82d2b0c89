/*
 * Copies a rectangular block of int pixels, held row by row in arr, into the image with each row
 * index mirrored across the image height while columns keep their order. An int pixel buffer from
 * the superclass is written directly when present. Otherwise values go through the shared binary
 * writer at four bytes per pixel, and a seek is issued only when the writer is not already at the
 * needed offset. Both paths run one parallel task per region row, and an empty rectangle writes
 * nothing.
 */
package com.belvovio.redaction.internal.raster.orientation;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.internal.conversion.ByteConverter;

import java.util.stream.IntStream;

/**
 * Writes int pixels of a region with image rows counted from the bottom.
 */
public class IntInvertWriter extends IntOrientationWriter {
    public IntInvertWriter(int imageWidth, int imageHeight) {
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
            // Each region row maps to exactly one image row, so tasks write disjoint indices and
            // the buffer path needs no lock.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = y * rectWidth;
                // The mirrored row's start index depends only on y, so it is computed once per
                // task. Example with imageHeight 8, imageWidth 10 and top 3: y=0 gives row 8 - 3 -
                // 1 = 4 and base 40.
                int xPixel = (imageHeight - (y + rectTop) - 1) * imageWidth;
                for (int x = 0; x < rectWidth; ++x) {
                    // Continuing the example with left 2, x=1 gives index 43.
                    int yPixel = x + rectLeft + xPixel;
                    writer.setPixel(yPixel, arr[arrPos++]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = y * rectWidth;
                int xPixel = (imageHeight - (y + rectTop) - 1) * imageWidth;
                for (int x = 0; x < rectWidth; ) {
                    int yPixel = x + rectLeft + xPixel;
                    // Four bytes per pixel, so index 43 becomes byte 172.
                    int position = yPixel * 4;
                    synchronized (syncObj) {
                        // Neighbouring x in a row are four bytes apart, so the target often
                        // already matches the writer's position and the seek can be skipped. The
                        // check and the write share one lock so no other task moves the position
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

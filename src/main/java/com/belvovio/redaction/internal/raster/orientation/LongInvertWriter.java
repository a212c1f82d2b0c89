/*
 * Copies a rectangular block of long pixels, held row by row in arr, into the image with each row
 * index mirrored across the image height while columns keep their order. The int-array overload
 * throws. For long arrays, a long pixel buffer from the superclass is filled directly when
 * present. Otherwise eight bytes per pixel go through the shared binary writer, which seeks only
 * when needed. One parallel task runs per region row, and an empty rectangle writes nothing.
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
 * Writes long pixels of a region with image rows counted from the bottom.
 * Int pixel arrays are not supported.
 */
public class LongInvertWriter extends LongOrientationWriter {
    public LongInvertWriter(int imageWidth, int imageHeight) {
        super(new RegionComparer(imageWidth, imageHeight));
    }

    /**
     * Always throws InvalidArgumentException; only long[] input is written.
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
            // Each region row is one image row, so tasks touch disjoint indices and the buffer
            // path takes no lock.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = y * rectWidth;
                // The row start depends only on y, so it is computed once per task. Example with
                // imageHeight 8, imageWidth 10 and top 3: y=0 gives row 4 and base 40.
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
                    // Eight bytes per pixel: index 43 becomes byte 344.
                    int position = yPixel * 8;
                    synchronized (syncObj) {
                        // Neighbouring x in a row are eight bytes apart, so the target can already
                        // match the writer's position and the seek is skipped. The check sits
                        // inside the lock with the write so the position cannot change in between.
                        if (w.getPosition() != position) {
                            w.seek(position, 0);
                        }
                        w.write(ByteConverter.longToBytes(arr[arrPos++], true), 0, 8);
                    }
                    ++x;
                }
            });
        }
    }
}

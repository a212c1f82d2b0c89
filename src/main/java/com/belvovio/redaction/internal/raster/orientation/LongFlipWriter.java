/*
 * Copies a rectangular block of long pixels, held row by row in arr, into the image with each
 * column index mirrored across the image width while rows keep their order. The int-array overload
 * throws. For long arrays, a long pixel buffer is written directly when the superclass supplies
 * one. Otherwise eight-byte values go through the shared binary writer, which seeks only when its
 * position differs from the target. Both paths run one parallel task per region row, and an empty
 * rectangle writes nothing.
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
 * Writes long pixels of a region with image columns counted from the right.
 * Int pixel arrays are not supported.
 */
public class LongFlipWriter extends LongOrientationWriter {
    public LongFlipWriter(int imageWidth, int imageHeight) {
        super(new RegionComparer(imageWidth, imageHeight));
    }

    /**
     * Always throws InvalidArgumentException, so only long[] input is accepted.
     */
    @Override
    public void write(Rectangle2 rect, int[] arr, Point2 tPoint, Point2 bPoint) {
        throw new InvalidArgumentException();
    }

    @Override
    public void write(Rectangle2 rect, long[] arr, Point2 tPoint, Point2 bPoint) {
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
                int arrPos = rectWidth * y;
                for (int x = 0; x < rectWidth; ++x) {
                    // Example with imageWidth 10, left 2 and top 3: x=1, y=0 gives column 6 and
                    // index 6 + 30 = 36.
                    int yPixel = (imageWidth - (x + rectLeft) - 1) + (y + rectTop) * imageWidth;
                    // arrPos walks arr row-major, so arr must hold rectWidth * rectHeight values.
                    writer.setPixel(yPixel, arr[arrPos++]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = rectWidth * y;
                for (int x = 0; x < rectWidth; ) {
                    int yPixel = imageWidth - (x + rectLeft) - 1;
                    // Eight bytes per pixel, so the example index 36 becomes byte 288.
                    int position = (yPixel + (y + rectTop) * imageWidth) * 8;
                    // The position check, seek and write share one lock, so another row task
                    // cannot move the writer between them.
                    synchronized (syncObj) {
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

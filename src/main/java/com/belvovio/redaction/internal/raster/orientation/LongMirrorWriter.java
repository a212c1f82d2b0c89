/*
 * Copies a rectangular block of long pixels, held row by row in arr, into the image with x and y
 * swapped and both target indices mirrored. Region columns become image rows counted from the
 * bottom, and region rows become image columns counted from the right. The int-array overload
 * throws. A long pixel buffer from the superclass is used directly when present; otherwise
 * eight-byte values go through the shared binary writer under its sync root. Work runs on parallel
 * streams, and an empty rectangle writes nothing.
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
 * Writes long pixels of a region transposed, with image rows counted from the bottom
 * and image columns counted from the right. Int pixel arrays are not supported.
 */
public class LongMirrorWriter extends LongOrientationWriter {
    public LongMirrorWriter(int imageWidth, int imageHeight) {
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
            // Each task owns region column x, and each such column is a distinct image row, so
            // tasks write disjoint indices without a lock.
            IntStream.range(0, rectWidth).parallel().forEach(x -> {
                int xPixel = (imageHeight - (x + rectLeft) - 1) * imageWidth;
                for (int y = 0; y < rectHeight; y++) {
                    // Example with imageHeight 8, imageWidth 10, left 2 and top 3: x=1 gives row 4
                    // (base 40), y=0 gives column 6, so index 46.
                    int yPixel = (imageWidth - (y + rectTop) - 1) + xPixel;
                    // arr is read row-major, so it must hold at least rectWidth * rectHeight
                    // values.
                    writer.setPixel(yPixel, arr[x + y * rectWidth]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            // The binary path walks region rows instead. Consecutive x land a full image row
            // apart, so the position check rarely avoids a seek.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int arrPos = y * rectWidth;
                int yPixel = imageWidth - (y + rectTop) - 1;
                for (int x = 0; x < rectWidth; ) {
                    int xPixel = imageHeight - (x + rectLeft) - 1;
                    // Same index as the buffer path, eight bytes each: the example pixel lands at
                    // byte 368.
                    int position = (yPixel + xPixel * imageWidth) * 8;
                    // The check, seek and write share one lock so other tasks cannot move the
                    // writer in between.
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

/*
 * Copies a rectangular block of long pixels, held row by row in arr, into the image with region x
 * and y swapped in the target index. Passing an int array throws. For long arrays, a long pixel
 * buffer from the superclass is written directly when present. Otherwise each pixel becomes eight
 * bytes at a byte offset through the shared binary writer, with a seek only when the position
 * differs. Work runs on parallel streams with absolute offsets, so task order does not change the
 * result, and an empty rectangle writes nothing.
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
 * Writes long pixels of a region transposed: a region column becomes an image row.
 * Int pixel arrays are not supported.
 */
public class LongDirectWriter extends LongOrientationWriter {
    public LongDirectWriter(int imageWidth, int imageHeight) {
        super(new RegionComparer(imageWidth, imageHeight));
    }

    /**
     * Always throws InvalidArgumentException, so callers must pass long[] to this writer.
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
            // Each task owns one region column, which is one image row, so tasks write disjoint
            // indices without a lock. Example with imageWidth 10, left 2 and top 3: x=1 starts at
            // index 30 and y=0 gives 33.
            IntStream.range(0, rectWidth).parallel().forEach(x -> {
                int xPixel = (x + rectLeft) * imageWidth;
                for (int y = 0; y < rectHeight; y++) {
                    int yPixel = y + rectTop + xPixel;
                    // arr is read row-major, so it must hold at least rectWidth * rectHeight
                    // values.
                    writer.setPixel(yPixel, arr[x + y * rectWidth]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int yPixel = y + rectTop;
                int arrPos = y * rectWidth;
                for (int x = 0; x < rectWidth; ) {
                    int xPixel = x + rectLeft;
                    // Eight bytes per pixel, so the example index 33 becomes byte 264.
                    int position = (yPixel + xPixel * imageWidth) * 8;
                    synchronized (syncObj) {
                        // Consecutive x are imageWidth * 8 bytes apart here, so the check mostly
                        // saves nothing within a row. It stays under the lock together with the
                        // write so the pair is not split by another task.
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

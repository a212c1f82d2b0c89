/*
 * Copies a rectangular block of int pixels, held row by row in arr, into the image with region x
 * and y swapped in the target index. If the superclass supplies an int pixel buffer, each pixel is
 * stored straight into it by linear index. Otherwise each pixel becomes four bytes written at a
 * byte offset through the shared binary writer. Both paths split the work across a parallel
 * stream, and every offset is computed absolutely, so task order does not change the result. An
 * empty rectangle writes nothing.
 */
package com.belvovio.redaction.internal.raster.orientation;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.internal.conversion.ByteConverter;

import java.util.stream.IntStream;

/**
 * Writes int pixels of a region transposed: a region column becomes an image row.
 */
public class IntDirectWriter extends IntOrientationWriter {
    public IntDirectWriter(int imageWidth, int imageHeight) {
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
            // Each task owns one region column, which maps to one image row, so no two tasks touch
            // the same index and no lock is taken. Example with imageWidth 10, rect left 2 and top
            // 3: column x=1 fills image row 3, starting at index 3 * 10 + 3 = 33.
            IntStream.range(0, rectWidth).parallel().forEach(x -> {
                int xPixel = (x + rectLeft) * imageWidth;
                for (int y = 0; y < rectHeight; y++) {
                    int yPixel = y + rectTop + xPixel;
                    // arr is row-major with stride rectWidth, so it must hold at least rectWidth *
                    // rectHeight values.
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
                    // Uses the same pixel index as the buffer path, times four bytes per pixel, so
                    // the example pixel at index 33 lands at byte 132.
                    int position = (yPixel + xPixel * imageWidth) * 4;
                    // Seek and write stay together under the writer's sync root; otherwise another
                    // task could move the position between them and the pixel would land at a
                    // wrong offset.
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

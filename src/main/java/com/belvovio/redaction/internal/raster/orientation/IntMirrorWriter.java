package com.belvovio.redaction.internal.raster.orientation;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.internal.conversion.ByteConverter;

import java.util.stream.IntStream;

/**
 * Writes int pixels of a region transposed, with image rows counted from the bottom
 * and image columns counted from the right.
 */
public class IntMirrorWriter extends IntOrientationWriter {
    public IntMirrorWriter(int imageWidth, int imageHeight) {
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
            // Each task owns region column x, which maps to image row imageHeight - (x + rectLeft)
            // - 1, so tasks write disjoint rows without a lock.
            IntStream.range(0, rectWidth).parallel().forEach(x -> {
                int xPixel = (imageHeight - (x + rectLeft) - 1) * imageWidth;
                for (int y = 0; y < rectHeight; y++) {
                    // Region row y becomes the image column counted from the right. Example with
                    // imageHeight 8, imageWidth 10, left 2 and top 3: x=1, y=0 gives row 4 (base
                    // 40) and column 6, so index 46.
                    int yPixel = (imageWidth - (y + rectTop) - 1) + xPixel;
                    // arr is read row-major, so it must hold at least rectWidth * rectHeight
                    // values.
                    writer.setPixel(yPixel, arr[x + y * rectWidth]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            // The binary path splits by region row instead. Each row is one image column, so
            // consecutive x sit a whole image row apart and every pixel needs its own seek.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int yPixel = imageWidth - (y + rectTop) - 1;
                int arrPos = y * rectWidth;
                for (int x = 0; x < rectWidth; ) {
                    int xPixel = imageHeight - (x + rectLeft) - 1;
                    // Same index formula as the buffer path, so the example pixel is again 46.
                    int position = yPixel + xPixel * imageWidth;
                    synchronized (syncObj) {
                        // Shifting left by two multiplies by the four bytes per pixel: index 46
                        // becomes byte 184.
                        w.seek(position << 2, 0);
                        w.write(ByteConverter.intToBytes(arr[arrPos++], true), 0, 4);
                    }
                    ++x;
                }
            });
        }
    }
}

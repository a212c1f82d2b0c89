package com.belvovio.redaction.internal.raster.orientation;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.internal.conversion.ByteConverter;

import java.util.stream.IntStream;

/**
 * Writes int pixels of a region transposed, with image rows counted from the bottom.
 */
public class IntRotateWriter extends IntOrientationWriter {
    public IntRotateWriter(int imageWidth, int imageHeight) {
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
            // Each task owns region column x, which becomes the image row counted from the bottom,
            // so tasks write disjoint rows without a lock.
            IntStream.range(0, rectWidth).parallel().forEach(x -> {
                int xPixel = (imageHeight - (x + rectLeft) - 1) * imageWidth;
                for (int y = 0; y < rectHeight; y++) {
                    // Region row y keeps its order as the image column. Example with imageHeight
                    // 8, imageWidth 10, left 2 and top 3: x=1 gives row 4 (base 40), y=0 gives
                    // column 3, so index 43.
                    int yPixel = y + rectTop + xPixel;
                    // arr is read row-major, so it must hold at least rectWidth * rectHeight
                    // values.
                    writer.setPixel(yPixel, arr[x + y * rectWidth]);
                }
            });
        } else {
            final BinaryWriter w = getBinaryWriter();
            Object syncObj = w.getSyncRoot();
            // The binary path walks region rows instead. Consecutive x move up one image row each,
            // imageWidth * 4 bytes apart, so each pixel is sought explicitly.
            IntStream.range(0, rectHeight).parallel().forEach(y -> {
                int yPixel = y + rectTop;
                int arrPos = y * rectWidth;
                for (int x = 0; x < rectWidth; ) {
                    int xPixel = imageHeight - (x + rectLeft) - 1;
                    // Same pixel index as the buffer path times four bytes, so the example lands
                    // at byte 172.
                    int position = (yPixel + xPixel * imageWidth) * 4;
                    // Holding the lock across seek and write keeps the pair atomic against other
                    // row tasks.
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

/*
 * Converts decoded integer samples into packed bytes, one subclass per colour model, and passes
 * them to the next RasterWriter. create chooses the subclass from the options' colour type.
 * Interlace queries are forwarded to the next stage when it is an InterlaceController; otherwise a
 * single pass over an empty region is reported. The integer write path splits the area into row
 * batches, converts the rows of each batch in parallel through convertRow, and forwards each
 * batch. The byte path forwards its data as it is. Both repeat this once per pass.
 */
package com.belvovio.redaction.internal.c.a.i.internal.jpegcodec;

import com.belvovio.redaction.internal.imageoptions.JpegOptions;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterWriter;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.buffers.DefaultStreams;
import com.belvovio.redaction.internal.imaging.internal.buffers.StreamAdapters;
import com.belvovio.redaction.internal.imaging.internal.converters.CmykConverter;
import com.belvovio.redaction.internal.imaging.internal.converters.GrayscaleConverter;
import com.belvovio.redaction.internal.imaging.internal.converters.RgbConverter;
import com.belvovio.redaction.internal.imaging.internal.converters.StreamingCmykConverter;
import com.belvovio.redaction.internal.imaging.internal.converters.StreamingRgbConverter;
import com.belvovio.redaction.internal.core.media.imaging.internal.interlacecontrol.InterlaceController;
import com.belvovio.redaction.internal.imaging.internal.conversion.ConversionContext;
import com.belvovio.redaction.internal.imaging.internal.numerics.MathUtils;
import com.belvovio.redaction.internal.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.imaging.system.io.ImageStream;

import java.util.stream.IntStream;

/**
 * scratchArea is not read or written by any method of this class. nextStage must be set before any
 * write, because every write path calls it.
 */
public abstract class PixelConverter implements PixelRowWriter, com.belvovio.redaction.internal.imaging.RasterWriter, InterlaceController {
    protected PixelFormat scratchArea;
    protected RasterWriter nextStage;

    /**
     * Colour type 4 with a non-null APP0 marker is treated as type 1. So type 4 with the marker
     * yields an RgbConverter and without it a CmykConverter. Types 2 and 3 build streaming
     * converters from the options' input and output sources. Any value outside 0 to 5 throws
     * IndexOutOfRangeException.
     */
    public static PixelConverter create(ConversionContext currentScan, JpegOptions loadOptions) {
        PixelConverter converter;
        // Color type 4 with an app0 marker uses the type 1 converter
        int colorType = loadOptions.getColorType() == 4
                && loadOptions.getApp0Marker() != null
                ? 1
                : loadOptions.getColorType();

        switch (colorType) {
            case 0: {
                converter = new GrayscaleConverter(currentScan);
                break;
            }
            case 1:
            case 5: {
                converter = new RgbConverter(currentScan);
                break;
            }
            case 2: {
                // This fills in missing sources on the caller's JpegOptions object itself, so the
                // default streams stay attached to those options after create returns.
                prepareOptions(loadOptions);

                ImageStream streamIn = loadOptions.getInputSource() != null ?
                        StreamAdapters.wrap(loadOptions.getInputSource().getStream(), true)
                        : null;

                ImageStream streamOut = loadOptions.getOutputSource() != null ?
                        StreamAdapters.wrap(loadOptions.getOutputSource().getStream(), true)
                        : null;

                converter = new StreamingRgbConverter(currentScan, streamIn, streamOut);
                break;
            }
            case 3: {
                prepareOptions(loadOptions);

                ImageStream streamIn = loadOptions.getInputSource() != null ?
                        StreamAdapters.wrap(loadOptions.getInputSource().getStream(), true)
                        : null;

                ImageStream streamOut = loadOptions.getOutputSource() != null ?
                        StreamAdapters.wrap(loadOptions.getOutputSource().getStream(), true)
                        : null;

                converter = new StreamingCmykConverter(currentScan, streamIn, streamOut);
                break;
            }
            case 4: {
                converter = new CmykConverter(currentScan);
                break;
            }
            default: {
                throw new IndexOutOfRangeException();
            }
        }

        return converter;
    }

    /**
     * Only missing sources are replaced. A source the caller already set is left as it is.
     */
    private static void prepareOptions(JpegOptions loadOptions) {
        if (loadOptions.getInputSource() == null)
            loadOptions.setInputSource(DefaultStreams.createDefaultInput());
        if (loadOptions.getOutputSource() == null)
            loadOptions.setOutputSource(DefaultStreams.createDefaultOutput());
    }

    @Override
    public final void setFirstPass(boolean first) {
        // When the next stage is not a controller this does nothing.
        if (this.getInnerStage() != null) {
            this.getInnerStage().setFirstPass(first);
        }
    }

    @Override
    public final int getPassCount() {
        InterlaceController item = this.getInnerStage();
        // Without a controller stage the defaults are one pass and an empty region.
        return item != null ? item.getPassCount() : 1;
    }

    @Override
    public final Rectangle2 getRegion() {
        InterlaceController item = this.getInnerStage();
        return item != null ? item.getRegion() : Rectangle2.empty();
    }

    protected abstract byte getBytesPerPixel();

    private InterlaceController getInnerStage() {
        return TypeHelper.castTo(nextStage, InterlaceController.class);
    }

    @Override
    public void write(Rectangle2 area, int[] bitmap, Point2 sourceOffset, Point2 sourceStride) {
        // This call can also reset the first-pass flag on the next stage; see
        // getPassCount(Rectangle2).
        int passes = getPassCount(area);
        int stride = area.getWidth();
        int bpp = (getBytesPerPixel() & 0xFF);

        int rawRowBytes = stride * bpp;
        // Batches hold about 1 MiB of output, with at least one row. For example, width 1000 at 3
        // bytes per pixel gives 3000 bytes per row and 1048576 / 3000 = 349 rows per batch. A row
        // larger than 1 MiB goes one row at a time.
        int bufferRows = MathUtils.max(1, 1024 * 1024 / rawRowBytes);
        int startRow = area.getY();
        int endRow = area.getY() + area.getHeight();

        byte[] buffer = null;

        for (int i = 0; i < passes; i++) {
            for (int testY = startRow; testY < endRow; testY += bufferRows) {
                int rows = MathUtils.min(bufferRows, endRow - testY);
                int bytes = rows * rawRowBytes;
                // The buffer is reused while the batch size stays the same. With 1000 rows and 349
                // rows per batch, the batches are 349, 349 and 302, so the last batch reallocates,
                // and so does the first batch of the next pass.
                if (buffer == null || buffer.length != bytes)
                    buffer = new byte[bytes];

                final int y0 = testY;
                final byte[] byteBuffer = buffer;

                // Convert
                IntStream.range(0, rows)
                        .parallel()
                        .forEach(yOffset -> this.convertRow(bitmap, (((y0 + yOffset) - area.getY()) * stride), stride, byteBuffer, yOffset * rawRowBytes));

                // Forward
                Rectangle2 region = new Rectangle2(area.getX(), testY, area.getWidth(), rows);
                // The batch is forwarded before the next one is converted, and its offset and size
                // come from the batch rectangle, not from the caller's points.
                this.nextStage.write(region, buffer, region.getOffset(), region.getSize());
            }
        }
    }

    @Override
    public void write(Rectangle2 area, byte[] scanline, Point2 decodeMap, Point2 scanlineSize, LoadOptions2 pixelLoadOptions) {
        // The load options are dropped; the data goes through the plain byte path.
        this.write(area, scanline, decodeMap, scanlineSize);
    }

    @Override
    public void write(Rectangle2 area, byte[] data, Point2 firstPass, Point2 secondPass) {
        int passes = getPassCount(area);

        // The same data and points are sent once per pass, unchanged.
        for (int i = 0; i < passes; i++) {
            nextStage.write(area, data, firstPass, secondPass);
        }
    }

    protected abstract void convertRow(int[] rawData, int offset, int width, byte[] buffer, int bufferOffset);

    /**
     * When the next stage is a controller whose region intersects the area, its pass count is
     * used. Otherwise the result is 1, and for a controller stage that misses the area the
     * first-pass flag is also set to true.
     */
    private int getPassCount(Rectangle2 area) {
        int passes = 1;

        if (TypeHelper.isInstance(this.nextStage, InterlaceController.class)) {
            InterlaceController controller = (InterlaceController) this.nextStage;

            if (area.intersects(controller.getRegion())) {
                passes = controller.getPassCount();
            } else {
                this.setFirstPass(true);
            }
        }
        return passes;
    }
}

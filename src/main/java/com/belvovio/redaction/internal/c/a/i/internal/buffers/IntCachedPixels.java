/*
 * Pass-through stage for int pixel rows. Each tile is first handed to the stage registry's
 * processing for this stage, together with a partial view of the image and the frame palette from
 * the codec's raw data settings. The same rectangle and array are then forwarded to the wrapped
 * writer. The constructor prepares the target from those raw data settings before reading the
 * palette.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.core.imaging.internal.stages.InterlacedStage;
import com.belvovio.redaction.internal.imaging.internal.stages.StageRegistry;

public class IntCachedPixels extends InterlacedStage implements PixelRowWriter {
    protected final PixelRowWriter wrapped;
    protected final ColorPalette pixelMap;

    public IntCachedPixels(RasterImage3 sourceImage, Rectangle2 rect, PixelRowWriter wrapped, ImageCodec codec) {
        super(sourceImage, rect);

        this.wrapped = wrapped;
        RawDataSettings rawData = codec.getRawDataSettings();

        this.prepareTarget(rawData);
        this.pixelMap = rawData.getFrame();
    }

    @Override
    public final void writeTile(Rectangle2 rectangle, int[] data, Point2 start, Point2 end) {
        ImageContainer managedResources = this.createPartialView();
        StageRegistry.of(this).process(
                managedResources,
                rectangle,
                data,
                pixelMap,
                null);

        // Forwarding happens after processing, so the wrapped writer receives the array the
        // registry just saw.
        this.wrapped.writeTile(rectangle, data, start, end);
    }
}

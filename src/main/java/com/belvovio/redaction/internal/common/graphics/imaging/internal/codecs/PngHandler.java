/*
 * Encodes raster frames as PNG. Whole-image export always throws, a raster image is required, and
 * each frame is written by exportRasterFrame through PngWriter with no state kept between frames.
 */
package com.belvovio.redaction.internal.common.graphics.imaging.internal.codecs;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.common.graphics.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imageoptions.PngImageOptions;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.common.graphics.imaging.internal.helpers.TypeHelper;
import com.belvovio.redaction.internal.c.a.i.internal.png.PngWriter;
import com.belvovio.redaction.internal.common.graphics.imaging.system.io.Stream;

class PngHandler extends RasterExporter {
    PngHandler() {
    }

    @Override
    protected boolean supportsDirectExport(RasterImage rasterImage, ImageCodec imageCodec) {
        return false;
    }

    @Override
    protected boolean requiresRasterImage() {
        return true;
    }

    @Override
    protected void exportImage(RasterImage rasterImage, Stream stream, ImageCodec imageCodec, Rectangle2 rectangle2) {
        throw new InvalidArgumentException();
    }

    @Override
    protected void exportRasterFrame(ExportSession.Page page, RasterImage3 rasterImage, Stream stream, ImageCodec imageCodec, Rectangle2 rectangle2) {
        PngImageOptions pngOptions = TypeHelper.as(imageCodec, PngImageOptions.class);
        // The frame, the options and the rectangle go straight to PngWriter, with null as the
        // final argument.
        PngWriter.encode(stream, rasterImage, pngOptions, rectangle2, null);
    }
}

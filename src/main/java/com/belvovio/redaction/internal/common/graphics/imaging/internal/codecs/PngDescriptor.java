/*
 * Describes PNG export. Building it registers "png" with default options under format 16, then
 * registers a second PngImageOptions with color type 6 as the default options for format 16.
 * Export needs PngImageOptions and a non-null raster image, and PngHandler does the encoding.
 */
package com.belvovio.redaction.internal.common.graphics.imaging.internal.codecs;

import com.belvovio.redaction.internal.imaging.FormatDescriptor;
import com.belvovio.redaction.internal.imaging.FormatHandler;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.common.graphics.imaging.RasterImage;
import com.belvovio.redaction.internal.imageoptions.PngImageOptions;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FormatRegistry;

public class PngDescriptor implements FormatDescriptor {
    public PngDescriptor() {
        FormatRegistry.registerFormat("png", new PngImageOptions(), 16L);
        PngImageOptions pngImageOptions32 = new PngImageOptions();
        pngImageOptions32.setColorType(6);
        FormatRegistry.registerDefaultOptions(16L, pngImageOptions32);
    }

    @Override
    public long getFormat() {
        return 16L;
    }

    @Override
    public boolean canExport(RasterImage rasterImage, ImageCodec imageOptionsBase) {
        // A null raster image is refused even when the codec is PNG options.
        return imageOptionsBase instanceof PngImageOptions && rasterImage != null;
    }

    @Override
    public FormatHandler createHandler() {
        return new PngHandler();
    }
}

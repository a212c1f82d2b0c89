/*
 * Describes the GIF output format: each construction registers the "gif" extension with a default
 * GifOptions and the value 4, and getSizeLimit reports that same 4. accepts takes any codec that
 * is a GifOptions regardless of the image, and createHandler supplies a new GifSaver for each
 * save.
 */
package com.belvovio.redaction.internal.imageformats.codecs;

import com.belvovio.redaction.internal.imaging.FormatDescriptor;
import com.belvovio.redaction.internal.imaging.FormatHandler;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.ext.lib.imaging.RasterImage;
import com.belvovio.redaction.internal.imageoptions.GifOptions;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FormatRegistry;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.types.TypeHelper;

public class GifFormatInfo implements FormatDescriptor {
    public GifFormatInfo() {
        FormatRegistry.register("gif", new GifOptions(), 4L);
    }

    @Override
    public long getSizeLimit() {
        return 4L;
    }

    @Override
    public boolean accepts(RasterImage image, ImageCodec codec) {
        return TypeHelper.isInstanceOf(codec, GifOptions.class);
    }

    @Override
    public FormatHandler createHandler() {
        return new GifSaver();
    }
}

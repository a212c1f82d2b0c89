/*
 * Describes the ICO output format: each construction registers the "ico" extension with a default
 * IcoOptions and the value 256, and getSizeLimit returns that same 256. accepts checks only that
 * the codec is an IcoOptions, and createHandler returns a new IcoSaver each time.
 */
package com.belvovio.redaction.internal.imageformats.codecs;

import com.belvovio.redaction.internal.imaging.FormatDescriptor;
import com.belvovio.redaction.internal.imaging.FormatHandler;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.ext.lib.imaging.RasterImage;
import com.belvovio.redaction.internal.imageoptions.IcoOptions;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FormatRegistry;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.types.TypeHelper;

public class IcoFormatInfo implements FormatDescriptor {
    public IcoFormatInfo() {
        FormatRegistry.register("ico", new IcoOptions(), 256);
    }

    @Override
    public final long getSizeLimit() {
        return 256L;
    }

    @Override
    public final boolean accepts(RasterImage image, ImageCodec codec) {
        return TypeHelper.isInstanceOf(codec, IcoOptions.class);
    }

    @Override
    public final FormatHandler createHandler() {
        return new IcoSaver();
    }
}

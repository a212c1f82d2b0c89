/*
 * Describes the HTML output format: construction registers the "html" and "htm" extensions with a
 * default MetadataOptions and 4 * 1024 * 1024, the same value getSizeLimit returns. accepts checks
 * only that the codec is a MetadataOptions, and each createHandler call returns a new HtmlSaver.
 */
package com.belvovio.redaction.internal.imageformats.codecs;

import com.belvovio.redaction.internal.imaging.FormatDescriptor;
import com.belvovio.redaction.internal.imaging.FormatHandler;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.ext.lib.imaging.RasterImage;
import com.belvovio.redaction.internal.imageoptions.MetadataOptions;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FormatRegistry;

public class HtmlFormatInfo implements FormatDescriptor {
    public HtmlFormatInfo() {
        FormatRegistry.register("html,htm", new MetadataOptions(), 4 * 1024 * 1024);
    }

    @Override
    public final long getSizeLimit() {
        return 4 * 1024 * 1024;
    }

    @Override
    public final boolean accepts(RasterImage image, ImageCodec codec) {
        return codec instanceof MetadataOptions;
    }

    @Override
    public final FormatHandler createHandler() {
        return new HtmlSaver();
    }
}

/*
 * Describes the PDF export format. Building it registers the "pdf" name with a default
 * PdfImageOptions. Export is accepted only when the codec is a PdfImageOptions, and each accepted
 * export gets its own new PdfHandler to do the writing.
 */
package com.belvovio.redaction.internal.common.graphics.imaging.internal.codecs;

import com.belvovio.redaction.internal.imaging.FormatDescriptor;
import com.belvovio.redaction.internal.imaging.FormatHandler;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.common.graphics.imaging.RasterImage;
import com.belvovio.redaction.internal.imageoptions.PdfImageOptions;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FormatRegistry;

public class PdfDescriptor implements FormatDescriptor {
    public PdfDescriptor() {
        FormatRegistry.registerFormat("pdf", new PdfImageOptions(), 0L);
    }

    @Override
    public long getFormat() {
        return 5208L;
    }

    @Override
    public boolean canExport(RasterImage rasterImage, ImageCodec imageCodec) {
        // The raster image is not checked at all, so the decision rests on the codec type alone.
        return imageCodec instanceof PdfImageOptions;
    }

    @Override
    public FormatHandler createHandler() {
        return new PdfHandler();
    }
}

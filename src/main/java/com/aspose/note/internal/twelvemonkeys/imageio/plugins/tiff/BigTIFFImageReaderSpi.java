/*
 * Provider for a BigTIFF image reader: input detection reuses the static check on
 * TIFFImageReaderSpi, and the standard createReaderInstance entry point defers to createReader.
 */
package com.aspose.note.internal.twelvemonkeys.imageio.plugins.tiff;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;

public final class BigTIFFImageReaderSpi extends com.belvovio.redaction.internal.c.a.n.internal.cR.a {
    public BigTIFFImageReaderSpi() {
        super(new a());
    }

    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        return TIFFImageReaderSpi.a(source, 43);
    }

    public r createReader(Object extension) {
        return new r(this);
    }

    @Override
    public String getDescription(Locale locale) {
        return "BigTIFF image reader";
    }

    @Override
    public ImageReader createReaderInstance(Object extension) throws IOException {
        // Delegating keeps both factory paths identical, and the extension argument is never used.
        return createReader(extension);
    }
}

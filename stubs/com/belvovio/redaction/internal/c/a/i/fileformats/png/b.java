package com.belvovio.redaction.internal.c.a.i.fileformats.png;

import com.belvovio.redaction.internal.c.a.i.aa;
import com.belvovio.redaction.internal.c.a.i.xmp.f;
import com.belvovio.redaction.internal.imaging.ImageEncoder;
import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.at;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the imaging engine's PNG image: pixels read by ImageIO and the XMP packet of the
 * iTXt chunk; saved through ImageIO with the XMP in an iTXt chunk.
 */
public class b extends at {
    private final f xmp;

    public b(BufferedImage pixels, byte[] source, f xmp) {
        super(pixels, ImageFormats.PNG, source);
        this.xmp = xmp;
    }

    @Override
    public f G() {
        return xmp;
    }

    @Override
    protected void write(OutputStream stream, aa options) throws IOException {
        if (options.getFormatCode() != ImageFormats.PNG || options.getXmp() == null) {
            super.write(stream, options);
            return;
        }
        ImageEncoder.encodePng(pixels(), ImageEncoder.pngColorType(options), options.getXmp().toXml(), stream);
    }
}

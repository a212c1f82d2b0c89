package com.belvovio.redaction.internal.c.a.i.fileformats.png;

import com.belvovio.redaction.internal.c.a.i.ImageOptionsBase;
import com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper;
import com.belvovio.redaction.internal.imaging.ImageEncoder;
import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.RasterImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the imaging engine's PNG image: pixels read by ImageIO and the XMP packet of the
 * iTXt chunk; saved through ImageIO with the XMP in an iTXt chunk.
 */
public class PngImage extends RasterImage {
    private final XmpPacketWrapper xmp;

    public PngImage(BufferedImage pixels, byte[] source, XmpPacketWrapper xmp) {
        super(pixels, ImageFormats.PNG, source);
        this.xmp = xmp;
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        return xmp;
    }

    @Override
    protected void write(OutputStream stream, ImageOptionsBase options) throws IOException {
        if (options.getFormatCode() != ImageFormats.PNG || options.getXmpData() == null) {
            super.write(stream, options);
            return;
        }
        ImageEncoder.encodePng(pixels(), ImageEncoder.pngColorType(options), options.getXmpData().toXml(), stream);
    }
}

/*
 * Wraps a PDFBox image XObject. save passes the format's enum name to ImageIO, and changes to the
 * metadata are written back into the image's own metadata stream.
 */
package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import javax.imageio.ImageIO;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * An image XObject (ImagePlacement.getImage()).
 */
public final class XImage {
    private final PDImageXObject image;

    XImage(PDImageXObject image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** The XMP metadata of the image, or null when it has none. */
    public XmpMetadata getMetadata() {
        final PDMetadata metadata = image.getMetadata();
        if (metadata == null) {
            return null;
        }
        try {
            return new XmpMetadata(metadata, () -> metadata);
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot read the XMP metadata of an image", ex);
        }
    }

    /** Writes the image in the format. */
    public void save(OutputStream stream, ImageFormat format) {
        try {
            ImageIO.write(image.getImage(), format.name(), stream);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}

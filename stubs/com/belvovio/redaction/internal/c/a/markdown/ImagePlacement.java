package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.markdown.engine.PageScanner;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Stands in for the PDF engine's image placement: an image XObject drawn on a page.
 */
public final class ImagePlacement {
    private final PdfPage page;
    private final PageScanner.ImagePlacement placement;

    ImagePlacement(PdfPage page, PageScanner.ImagePlacement placement) {
        this.page = page;
        this.placement = placement;
    }

    public PdfPage getPage() {
        return page;
    }

    /** Where the image is drawn, in user space. */
    public PdfRectangle getRectangle() {
        return PdfRectangle.of(placement.bounds);
    }

    public XImage getImage() {
        return new XImage(placement.image);
    }

    /**
     * Replaces the image with the one in the stream (any format ImageIO reads), stored losslessly
     * under the same resource name.
     */
    public void replace(InputStream stream) {
        try {
            BufferedImage picture = ImageIO.read(stream);
            if (picture == null) {
                throw new IllegalArgumentException("Cannot read image from stream");
            }
            placement.resources.put(placement.name, LosslessFactory.createFromImage(page.owner().pdf(), picture));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}

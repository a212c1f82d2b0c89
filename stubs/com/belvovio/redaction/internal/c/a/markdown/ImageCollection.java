package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The image XObjects in the resources of a page (PageResources.getImages()), numbered from 1 in the
 * order they were added.
 */
public final class ImageCollection {
    private final PdfPage page;

    ImageCollection(PdfPage page) {
        this.page = page;
    }

    /**
     * Adds an image (PNG, JPEG, BMP, GIF or any other format ImageIO reads) to the page
     * resources. JPEG data is kept as it is; other images are stored losslessly.
     */
    public void add(InputStream stream) {
        try {
            byte[] bytes = stream.readAllBytes();
            PDDocument document = page.owner().pdf();
            PDImageXObject image;
            if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
                image = JPEGFactory.createFromByteArray(document, bytes);
            } else {
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
                if (picture == null) {
                    throw new IllegalArgumentException("Cannot read image from stream");
                }
                image = LosslessFactory.createFromImage(document, picture);
            }
            resources().add(image);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** The image with the given number (from 1). */
    public ImageResource get(int number) {
        return new ImageResource(names().get(number - 1).getName());
    }

    public int size() {
        return names().size();
    }

    private List<COSName> names() {
        List<COSName> names = new ArrayList<>();
        PDResources resources = resources();
        for (COSName name : resources.getXObjectNames()) {
            if (resources.isImageXObject(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private PDResources resources() {
        PDResources resources = page.pdfPage().getResources();
        if (resources == null) {
            resources = new PDResources();
            page.pdfPage().setResources(resources);
        }
        return resources;
    }
}

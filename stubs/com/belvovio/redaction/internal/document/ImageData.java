package com.belvovio.redaction.internal.document;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Stands in for the word-processing engine's ImageData: the picture bytes behind a shape, read
 * from and written back into the underlying document.
 */
public class ImageData {

    private final Shape shape;

    ImageData(Shape shape) {
        this.shape = shape;
    }

    public boolean hasImage() {
        byte[] bytes = shape.document.store.getImageBytes(shape);
        return bytes != null && bytes.length > 0;
    }

    public void save(OutputStream stream) throws Exception {
        byte[] bytes = shape.document.store.getImageBytes(shape);
        if (bytes == null) {
            throw new IllegalStateException("The shape has no image.");
        }
        stream.write(bytes);
    }

    /** Stores the image in the format of the picture it replaces (PNG when that one is unknown). */
    public void setImage(Image image) throws Exception {
        String format = shape.document.store.getImageFormat(shape);
        BufferedImage buffered;
        boolean opaque = "jpeg".equals(format) || "bmp".equals(format);
        if (image instanceof BufferedImage && (!opaque || !((BufferedImage) image).getColorModel().hasAlpha())) {
            buffered = (BufferedImage) image;
        } else {
            buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (format == null || !ImageIO.write(buffered, format, out)) {
            out.reset();
            format = "png";
            ImageIO.write(buffered, format, out);
        }
        shape.document.store.setImageBytes(shape, out.toByteArray(), format);
    }
}

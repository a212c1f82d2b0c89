// Stands in for the shaded System.Drawing.Bitmap: a 32-bit ARGB image at 96 dpi, over a BufferedImage.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

public class Bitmap {

    static final float DPI = 96f;

    private final BufferedImage image;

    public Bitmap(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    BufferedImage getImage() {
        return image;
    }

    /**
     * Writes the image to the stream in the given format.
     */
    public void save(Stream stream, com.belvovio.redaction.internal.c.a.ms.System.Drawing.Imaging.ImageFormat format) {
        try {
            if (!ImageIO.write(image, format.getName(), stream.toOutputStream()))
                throw new IOException("No image writer for " + format.getName());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void dispose() {
        image.flush();
    }
}

package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideRendering;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the presentation engine's picture of a slide: a Java2D image of the slide drawn
 * by POI, written with ImageIO.
 */
public class SlideImage
{
    private final BufferedImage image;

    SlideImage(BufferedImage image)
    {
        this.image = image;
    }

    /** Writes the picture: 1 BMP, 5 JPEG, 6 PNG. */
    public void save(OutputStream output, int format) throws IOException
    {
        SlideRendering.write(image, output, format);
    }

    public void dispose()
    {
        image.flush();
    }
}

package com.belvovio.redaction.internal.codesets.slides;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures of slides: POI's slide.draw on a Java2D image, written with ImageIO; a PDF of the
 * slides is one page per slide (the slide size in points) holding the slide's picture.
 */
public final class SlideRendering
{
    /** Pixels per point of the slide pictures put into a PDF (144 dpi). */
    private static final double PDF_SCALE = 2.0;

    private SlideRendering()
    {
    }

    /** The slide drawn at the given scale of the presentation's page size (in points). */
    public static BufferedImage draw(SlideShow<?, ?> show, Slide<?, ?> slide, double scaleX, double scaleY)
    {
        Dimension size = show.getPageSize();
        int width = Math.max(1, (int) Math.round(size.getWidth() * scaleX));
        int height = Math.max(1, (int) Math.round(size.getHeight() * scaleY));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try
        {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            graphics.scale(scaleX, scaleY);
            slide.draw(graphics);
        }
        finally
        {
            graphics.dispose();
        }
        return image;
    }

    /** Writes the picture under an image-format code: 1 BMP, 5 JPEG, 6 PNG. */
    public static void write(BufferedImage image, OutputStream output, int format) throws IOException
    {
        String name;
        switch (format)
        {
            case 1:
                name = "bmp";
                break;
            case 5:
                name = "jpeg";
                break;
            case 6:
                name = "png";
                break;
            default:
                throw new IllegalArgumentException("Unknown image format " + format);
        }
        if (!ImageIO.write(image, name, output))
            throw new IOException("No image writer for " + name);
    }

    /** One PDF page per slide, the slide's picture filling the page. */
    public static void writePdf(SlideShow<?, ?> show, OutputStream output) throws IOException
    {
        Dimension size = show.getPageSize();
        try (PDDocument pdf = new PDDocument())
        {
            for (Slide<?, ?> slide : show.getSlides())
            {
                PDPage page = new PDPage(new PDRectangle((float) size.getWidth(), (float) size.getHeight()));
                pdf.addPage(page);
                PDImageXObject picture = LosslessFactory.createFromImage(pdf, draw(show, slide, PDF_SCALE, PDF_SCALE));
                try (PDPageContentStream content = new PDPageContentStream(pdf, page))
                {
                    content.drawImage(picture, 0, 0, (float) size.getWidth(), (float) size.getHeight());
                }
            }
            pdf.save(output);
        }
    }
}

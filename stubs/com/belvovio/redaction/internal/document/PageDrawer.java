package com.belvovio.redaction.internal.document;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Draws laid-out pages: as a PDF with PDFBox (text in Liberation Sans, pictures as image
 * XObjects), or one page as a PNG, BMP or JPEG picture with Java2D from the same layout.
 */
final class PageDrawer {

    private PageDrawer() {
    }

    static void writePdf(Document document, List<PageFlow.Page> pages, OutputStream stream) throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            PDType0Font font = PDType0Font.load(pdf, new ByteArrayInputStream(fontBytes()));
            for (PageFlow.Page page : pages) {
                PDPage pdfPage = new PDPage(new PDRectangle(page.width, page.height));
                pdf.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                    for (PageFlow.Line line : page.lines) {
                        for (PageFlow.Piece piece : line.pieces) {
                            if (piece.shape != null) {
                                byte[] bytes = document.store.getImageBytes(piece.shape);
                                PDImageXObject image = bytes == null ? null : image(pdf, bytes);
                                if (image != null) {
                                    content.drawImage(image, piece.x, page.height - line.y - line.ascent, piece.width, piece.size);
                                }
                            } else if (piece.text != null && !piece.text.isEmpty()) {
                                content.beginText();
                                content.setFont(font, piece.size);
                                content.newLineAtOffset(piece.x, page.height - line.y - line.ascent);
                                content.showText(piece.text);
                                content.endText();
                            }
                        }
                    }
                }
            }
            pdf.save(stream);
        }
    }

    private static byte[] font;

    /**
     * The drawing font's file with its glyph substitution table renamed out of use: PDFBox would
     * otherwise build a ligature matcher for every piece of text, and the layout measures
     * without ligatures anyway.
     */
    private static synchronized byte[] fontBytes() throws java.io.IOException {
        if (font == null) {
            try (InputStream in = PageDrawer.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
                font = in.readAllBytes();
            }
            int tables = (font[4] & 0xFF) << 8 | font[5] & 0xFF;
            for (int i = 0; i < tables; i++) {
                int tag = 12 + 16 * i;
                if (font[tag] == 'G' && font[tag + 1] == 'S' && font[tag + 2] == 'U' && font[tag + 3] == 'B') {
                    font[tag] = 'X';
                }
            }
        }
        return font;
    }

    private static PDImageXObject image(PDDocument pdf, byte[] bytes) {
        try {
            return PDImageXObject.createFromByteArray(pdf, bytes, "picture");
        } catch (Exception e) {
            // a picture the library cannot read (a metafile, say) is left out
            return null;
        }
    }

    static void writeImage(Document document, PageFlow.Page page, ImageSaveOptions options, OutputStream stream) throws Exception {
        float scaleX = options.getHorizontalResolution() / 72f * options.getScale();
        float scaleY = options.getVerticalResolution() / 72f * options.getScale();
        int width = Math.max(1, Math.round(page.width * scaleX));
        int height = Math.max(1, Math.round(page.height * scaleY));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.scale(scaleX, scaleY);
            g.setColor(Color.BLACK);
            for (PageFlow.Line line : page.lines) {
                for (PageFlow.Piece piece : line.pieces) {
                    if (piece.shape != null) {
                        byte[] bytes = document.store.getImageBytes(piece.shape);
                        BufferedImage picture = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
                        if (picture != null) {
                            g.drawImage(picture, Math.round(piece.x), Math.round(line.y + line.ascent - piece.size),
                                    Math.round(piece.width), Math.round(piece.size), null);
                        }
                    } else if (piece.text != null && !piece.text.isEmpty()) {
                        g.setFont(PageFlow.font().deriveFont(piece.size));
                        g.drawString(piece.text, piece.x, line.y + line.ascent);
                    }
                }
            }
        } finally {
            g.dispose();
        }
        String format = options.getSaveFormat() == 101 ? "png" : options.getSaveFormat() == 102 ? "bmp" : "jpeg";
        if (!ImageIO.write(image, format, stream)) {
            throw new IllegalStateException("No image writer for " + format + ".");
        }
    }
}

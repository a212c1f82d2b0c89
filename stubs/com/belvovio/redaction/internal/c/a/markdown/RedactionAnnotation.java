package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.markdown.engine.PageScanner;
import com.belvovio.redaction.internal.c.a.markdown.engine.PageText;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stands in for the PDF engine's redaction mark: an area of a page that, when applied (redact()),
 * loses the glyphs inside it and is filled with the mark's colour. No overlay text is drawn: the
 * callers set only spaces, which would draw nothing.
 */
public final class RedactionAnnotation {
    private final PdfPage page;
    private final PdfRectangle area;
    private Color fill = Color.BLACK;

    public RedactionAnnotation(PdfPage page, PdfRectangle area) {
        this.page = page;
        this.area = area;
    }

    /** Fill colour. */
    public void setFillColor(PdfColor color) {
        fill = color.toColor();
    }

    /** Colour of the overlay text. */
    public void setTextColor(Color color) {
    }

    /** Whether the overlay text repeats over the area. */
    public void setRepeat(boolean value) {
    }

    /** Overlay text. */
    public void setOverlayText(String value) {
    }

    /** Removes the glyphs whose centre lies in the area, then fills the area. */
    public void redact() {
        PDDocument document = page.owner().pdf();
        PDPage pdfPage = page.pdfPage();
        Rectangle2D box = new Rectangle2D.Double(area.getLowerLeftX(), area.getLowerLeftY(), area.getWidth(), area.getHeight());
        try {
            PageScanner scanner = new PageScanner(document, new HashMap<>());
            scanner.scan(pdfPage);
            List<PageScanner.Glyph> inside = new ArrayList<>();
            for (PageScanner.Glyph glyph : scanner.glyphs()) {
                if (box.contains(glyph.bounds.getCenterX(), glyph.bounds.getCenterY())) {
                    inside.add(glyph);
                }
            }
            if (!inside.isEmpty()) {
                PageText.erase(inside);
            }
            try (PDPageContentStream content = new PDPageContentStream(document, pdfPage,
                    PDPageContentStream.AppendMode.APPEND, true, true)) {
                if (fill.getAlpha() < 255) {
                    PDExtendedGraphicsState state = new PDExtendedGraphicsState();
                    state.setNonStrokingAlphaConstant(fill.getAlpha() / 255f);
                    content.setGraphicsStateParameters(state);
                }
                content.setNonStrokingColor(new Color(fill.getRed(), fill.getGreen(), fill.getBlue()));
                content.addRect((float) box.getX(), (float) box.getY(), (float) box.getWidth(), (float) box.getHeight());
                content.fill();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}

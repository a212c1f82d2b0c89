package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.markdown.engine.PageText;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stands in for the PDF engine's text fragment: a match on a page with the glyphs that show it.
 */
public final class TextFragment {
    private final PdfPage page;
    private final PageText.Match match;
    private String text;

    TextFragment(PdfPage page, PageText.Match match) {
        this.page = page;
        this.match = match;
        this.text = match.text;
    }

    public String getText() {
        return text;
    }

    /**
     * Shows the new text in place of the fragment: in the font of its first glyph, where that
     * glyph was; the text after the fragment on its line moves to follow the new text.
     */
    public void setText(String value) {
        try {
            PageText.replace(match.glyphs, value);
            text = value;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public PdfPage getPage() {
        return page;
    }

    /** The box around the fragment's glyphs, in user space. */
    public PdfRectangle getRectangle() {
        return PdfRectangle.of(PageText.bounds(match.glyphs));
    }

    public TextState getTextState() {
        return new TextState(match.glyphs.get(0));
    }
}

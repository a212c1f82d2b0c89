package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.markdown.engine.PageText;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stands in for the PDF engine's text fragment: a match on a page with the glyphs that show it.
 */
public final class fp {
    private final dH page;
    private final PageText.Match match;
    private String text;

    fp(dH page, PageText.Match match) {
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

    public dH dhO() {
        return page;
    }

    /** The box around the fragment's glyphs, in user space. */
    public es dhx() {
        return es.of(PageText.bounds(match.glyphs));
    }

    public TextState dxO() {
        return new TextState(match.glyphs.get(0));
    }
}

package com.belvovio.redaction.internal.c.a.markdown;

import com.belvovio.redaction.internal.c.a.markdown.engine.PageScanner;

import java.awt.Color;

/**
 * The text state of a fragment (TextFragment.getTextState()): that of its first glyph.
 */
public final class TextState {
    private final PageScanner.Glyph glyph;

    TextState(PageScanner.Glyph glyph) {
        this.glyph = glyph;
    }

    /** The font size in user space. */
    public double getFontSize() {
        return glyph.fontSize;
    }

    /** The fill colour of the text. */
    public Color getColor() {
        return glyph.color;
    }

    public FontMeasure getFont() {
        return new FontMeasure(glyph.font);
    }
}

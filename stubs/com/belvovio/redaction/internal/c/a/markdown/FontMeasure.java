package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * The font of a fragment (TextState.getFont()), for measuring text.
 */
public final class FontMeasure {
    private final PDFont font;

    FontMeasure(PDFont font) {
        this.font = font;
    }

    /**
     * The width of the text at the size, in the same unit as the size. Characters the font cannot
     * encode count with its average width.
     */
    public double measureString(String text, double size) {
        if (font == null || text == null) {
            return 0;
        }
        double width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            try {
                width += font.getStringWidth(ch);
            } catch (Exception ex) {
                width += font.getAverageFontWidth();
            }
            i += Character.charCount(cp);
        }
        return width / 1000.0 * size;
    }
}

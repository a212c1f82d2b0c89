package com.belvovio.redaction.internal.c.a.markdown;

import java.awt.Color;

/**
 * Stands in for the PDF engine's colour.
 */
public final class PdfColor {
    private final Color color;

    private PdfColor(Color color) {
        this.color = color;
    }

    /** The colour from alpha, red, green and blue (0 to 255 each). */
    public static PdfColor fromArgb(int alpha, int red, int green, int blue) {
        return new PdfColor(new Color(red & 0xFF, green & 0xFF, blue & 0xFF, alpha & 0xFF));
    }

    Color toColor() {
        return color;
    }
}

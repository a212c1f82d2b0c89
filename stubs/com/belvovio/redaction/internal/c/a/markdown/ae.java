package com.belvovio.redaction.internal.c.a.markdown;

import java.awt.Color;

/**
 * Stands in for the PDF engine's colour.
 */
public final class ae {
    private final Color color;

    private ae(Color color) {
        this.color = color;
    }

    /** The colour from alpha, red, green and blue (0 to 255 each). */
    public static ae aB(int alpha, int red, int green, int blue) {
        return new ae(new Color(red & 0xFF, green & 0xFF, blue & 0xFF, alpha & 0xFF));
    }

    Color toColor() {
        return color;
    }
}

package com.belvovio.redaction.internal.c.a.i;

import java.awt.Color;

/** Stands in for the imaging engine's colour value: an ARGB colour over java.awt.Color. */
public class ArgbColor {
    private final Color color;

    private ArgbColor(Color color) {
        this.color = color;
    }

    /** A colour from alpha, red, green and blue (0 to 255 each). */
    public static ArgbColor fromArgb(int alpha, int red, int green, int blue) {
        return new ArgbColor(new Color(red, green, blue, alpha));
    }

    /** Black. */
    public static ArgbColor getBlack() {
        return new ArgbColor(Color.BLACK);
    }

    /** White. */
    public static ArgbColor getWhite() {
        return new ArgbColor(Color.WHITE);
    }

    /** A copy of this colour. */
    public ArgbColor copy() {
        return new ArgbColor(color);
    }

    public final Color toColor() {
        return color;
    }
}

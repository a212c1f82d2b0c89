package com.belvovio.redaction.internal.c.a.i;

import java.awt.Color;

/** Stands in for the imaging engine's colour value: an ARGB colour over java.awt.Color. */
public class e {
    private final Color color;

    private e(Color color) {
        this.color = color;
    }

    /** A colour from alpha, red, green and blue (0 to 255 each). */
    public static e aa(int alpha, int red, int green, int blue) {
        return new e(new Color(red, green, blue, alpha));
    }

    /** Black. */
    public static e aIL() {
        return new e(Color.BLACK);
    }

    /** White. */
    public static e aIK() {
        return new e(Color.WHITE);
    }

    /** A copy of this colour. */
    public e aIQ() {
        return new e(color);
    }

    public final Color toColor() {
        return color;
    }
}

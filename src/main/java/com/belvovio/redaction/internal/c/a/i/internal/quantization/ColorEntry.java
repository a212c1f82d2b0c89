/*
 * Mutable holder for the color that one source color currently maps to in Quantizer.
 */
package com.belvovio.redaction.internal.c.a.i.internal.quantization;

public class ColorEntry {
    private int color;

    public ColorEntry(int color) {
        this.color = color;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int value) {
        color = value;
    }
}

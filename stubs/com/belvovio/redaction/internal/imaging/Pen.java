package com.belvovio.redaction.internal.imaging;

import java.awt.Color;

/** Stands in for the imaging engine's pen: a colour and a line width. */
public class Pen {
    private final Color color;
    private final float width;

    public Pen(com.belvovio.redaction.internal.c.a.i.ArgbColor color, float width) {
        this.color = color.toColor();
        this.width = width;
    }

    final Color getColor() {
        return color;
    }

    final float getWidth() {
        return width;
    }
}

package com.belvovio.redaction.internal.c.a.i.brushes;

import java.awt.Color;

/** Stands in for the imaging engine's solid brush: one fill colour. */
public class SolidBrush {
    private final Color color;

    public SolidBrush(com.belvovio.redaction.internal.c.a.i.ArgbColor color) {
        this.color = color.toColor();
    }

    public final Color getColor() {
        return color;
    }

    /** A solid brush holds no resources. */
    public void dispose() {
    }
}

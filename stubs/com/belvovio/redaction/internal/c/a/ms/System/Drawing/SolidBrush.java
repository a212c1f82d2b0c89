// Stands in for the shaded System.Drawing.SolidBrush: a fill of one color.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class SolidBrush {

    private final DrawingColor color;

    public SolidBrush(DrawingColor color) {
        this.color = color.copy();
    }

    DrawingColor getColor() {
        return color.copy();
    }
}

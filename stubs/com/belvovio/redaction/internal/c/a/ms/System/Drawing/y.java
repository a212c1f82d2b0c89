// Stands in for the shaded System.Drawing.SolidBrush: a fill of one color.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class y {

    private final e color;

    public y(e color) {
        this.color = color.cEm();
    }

    e getColor() {
        return color.cEm();
    }
}

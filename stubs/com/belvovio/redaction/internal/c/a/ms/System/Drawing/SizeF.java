// Stands in for the shaded System.Drawing.SizeF value type (float width, height).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class SizeF {

    private float width;
    private float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    /**
     * SizeF.ToSize: both values are truncated toward zero, e.g. 12.9 gives 12.
     */
    public Size toSize() {
        return new Size((int) width, (int) height);
    }
}

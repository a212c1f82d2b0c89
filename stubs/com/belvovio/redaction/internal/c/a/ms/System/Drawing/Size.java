// Stands in for the shaded System.Drawing.Size value type (integer width, height).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class Size {

    private int width;
    private int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Size copy() {
        return new Size(width, height);
    }
}

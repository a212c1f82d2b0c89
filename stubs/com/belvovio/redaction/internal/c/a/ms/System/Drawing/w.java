// Stands in for the shaded System.Drawing.Size value type (integer width, height).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class w {

    private int width;
    private int height;

    public w() {
    }

    public w(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public w cHP() {
        return new w(width, height);
    }
}

// Stands in for the shaded System.Drawing.RectangleF value type (float x, y, width, height).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.awt.geom.Rectangle2D;

public class u {

    private float x;
    private float y;
    private float width;
    private float height;

    public u(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public u(r location, x size) {
        this(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * A null rectangle gives an empty one.
     */
    public static u a(Rectangle2D rectangle) {
        return rectangle == null ? new u(0, 0, 0, 0)
                : new u((float) rectangle.getX(), (float) rectangle.getY(), (float) rectangle.getWidth(), (float) rectangle.getHeight());
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }
}

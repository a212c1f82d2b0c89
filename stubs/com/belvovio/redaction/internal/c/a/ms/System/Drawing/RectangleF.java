// Stands in for the shaded System.Drawing.RectangleF value type (float x, y, width, height).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.awt.geom.Rectangle2D;

public class RectangleF {

    private float x;
    private float y;
    private float width;
    private float height;

    public RectangleF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectangleF(PointF location, SizeF size) {
        this(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * A null rectangle gives an empty one.
     */
    public static RectangleF fromRectangle2D(Rectangle2D rectangle) {
        return rectangle == null ? new RectangleF(0, 0, 0, 0)
                : new RectangleF((float) rectangle.getX(), (float) rectangle.getY(), (float) rectangle.getWidth(), (float) rectangle.getHeight());
    }

    /**
     * Package-private and read-only here, unlike .NET's RectangleF, whose X, Y, Width and Height
     * are public and settable.
     */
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

// Stands in for the shaded System.Drawing.Rectangle value type (integer x, y, width, height).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class t {

    /**
     * Rectangle.Empty; callers take a copy before changing a value.
     */
    public static final t gSk = new t();

    private int x;
    private int y;
    private int width;
    private int height;

    public t() {
    }

    public t(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public t(q location, w size) {
        this(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * A null rectangle gives an empty one.
     */
    public static t d(java.awt.Rectangle rectangle) {
        return rectangle == null ? new t() : new t(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public static java.awt.Rectangle h(t rectangle) {
        return rectangle == null ? null : new java.awt.Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * Rectangle.Round: each value is rounded to the nearest integer, halves to the even one.
     */
    public static t c(u rectangle) {
        return new t((int) Math.rint(rectangle.getX()), (int) Math.rint(rectangle.getY()),
                (int) Math.rint(rectangle.getWidth()), (int) Math.rint(rectangle.getHeight()));
    }

    public t cHH() {
        return new t(x, y, width, height);
    }

    public q cHF() {
        return new q(x, y);
    }

    public int getY() {
        return y;
    }

    public void rC(int value) {
        y = value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

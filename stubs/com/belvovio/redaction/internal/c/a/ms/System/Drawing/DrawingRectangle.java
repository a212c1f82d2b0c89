// Stands in for the shaded System.Drawing.Rectangle value type (integer x, y, width, height).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class DrawingRectangle {

    /**
     * Rectangle.Empty; callers take a copy before changing a value.
     */
    public static final DrawingRectangle EMPTY = new DrawingRectangle();

    private int x;
    private int y;
    private int width;
    private int height;

    public DrawingRectangle() {
    }

    public DrawingRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public DrawingRectangle(DrawingPoint location, Size size) {
        this(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * A null rectangle gives an empty one.
     */
    public static DrawingRectangle fromAwtRectangle(java.awt.Rectangle rectangle) {
        return rectangle == null ? new DrawingRectangle() : new DrawingRectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public static java.awt.Rectangle toAwtRectangle(DrawingRectangle rectangle) {
        return rectangle == null ? null : new java.awt.Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * Rectangle.Round: each value is rounded to the nearest integer, halves to the even one.
     */
    public static DrawingRectangle round(RectangleF rectangle) {
        return new DrawingRectangle((int) Math.rint(rectangle.getX()), (int) Math.rint(rectangle.getY()),
                (int) Math.rint(rectangle.getWidth()), (int) Math.rint(rectangle.getHeight()));
    }

    public DrawingRectangle copy() {
        return new DrawingRectangle(x, y, width, height);
    }

    public DrawingPoint getLocation() {
        return new DrawingPoint(x, y);
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        // Calling this on EMPTY changes it for every user, while .NET's Rectangle.Empty field is
        // read-only.
        y = value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

// Stands in for the shaded System.Drawing.Point value type (integer x, y).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class DrawingPoint {

    /**
     * Point.Empty; callers take a copy before changing a value.
     */
    public static final DrawingPoint EMPTY = new DrawingPoint();

    private int x;
    private int y;

    public DrawingPoint() {
    }

    public DrawingPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A null point gives an empty one.
     */
    public static DrawingPoint fromAwtPoint(java.awt.Point point) {
        return point == null ? new DrawingPoint() : new DrawingPoint(point.x, point.y);
    }

    public static boolean areEqual(DrawingPoint left, DrawingPoint right) {
        return left.x == right.x && left.y == right.y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public DrawingPoint copy() {
        return new DrawingPoint(x, y);
    }

    /**
     * Copies this value into the given instance.
     */
    public void copyTo(DrawingPoint target) {
        // Copying into EMPTY changes it for every user, while .NET's Point.Empty field is
        // read-only.
        target.x = x;
        target.y = y;
    }
}

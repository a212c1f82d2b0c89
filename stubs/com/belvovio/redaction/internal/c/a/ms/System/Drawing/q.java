// Stands in for the shaded System.Drawing.Point value type (integer x, y).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class q {

    /**
     * Point.Empty; callers take a copy before changing a value.
     */
    public static final q gRM = new q();

    private int x;
    private int y;

    public q() {
    }

    public q(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A null point gives an empty one.
     */
    public static q d(java.awt.Point point) {
        return point == null ? new q() : new q(point.x, point.y);
    }

    public static boolean a(q left, q right) {
        return left.x == right.x && left.y == right.y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public q cHp() {
        return new q(x, y);
    }

    /**
     * Copies this value into the given instance.
     */
    public void c(q target) {
        target.x = x;
        target.y = y;
    }
}

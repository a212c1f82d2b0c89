package com.belvovio.redaction.internal.imaging;

/** Stands in for the imaging engine's point. */
public class Point {
    final int x;
    final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** A copy of this point. */
    public Point copy() {
        return new Point(x, y);
    }
}

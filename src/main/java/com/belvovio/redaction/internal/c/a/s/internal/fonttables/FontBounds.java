/*
 * Holds a box as four integers, the minimum and maximum x and y, fixed at construction and only
 * read afterwards; the constructor does not check that each minimum is at most its maximum.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

public class FontBounds {

    public FontBounds(int minX, int minY, int maxX, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    private final int minX;

    public final int getMinX() {
        return minX;
    }

    private final int minY;

    public final int getMinY() {
        return minY;
    }

    private final int maxX;

    public final int getMaxX() {
        return maxX;
    }

    private final int maxY;

    public final int getMaxY() {
        return maxY;
    }
}

/*
 * A mutable integer point backed by a java.awt.Point, with equality and hashing based on the
 * coordinates. copy gives each new point a Point of its own, and static helpers convert to and
 * from java.awt.Point and PointF. Points built from, or handed out as, a java.awt.Point share that
 * object, so changes on either side show on the other.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.IntFormatter;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ReferenceEquality;

public class Point2 extends com.belvovio.redaction.internal.graphics.wmf.ms.lang.ValueType {

    private java.awt.Point location = new java.awt.Point(0, 0);

    public static Point2 empty = new Point2();

    public Point2() {
    }

    private Point2(java.awt.Point location) {
        // Stores the given Point itself; fromAwtPoint relies on this, so the two objects share
        // their coordinates.
        this.location = location;
    }

    public static boolean areEqual(Point2 p1, Point2 p2) {
        // Compares coordinates only, and both arguments must be non-null.
        return (p1.getX() == p2.getX()) && (p1.getY() == p2.getY());
    }

    public Point2(int x, int y) {
        location = new java.awt.Point(x, y);
    }

    /**
     * X coordinate.
     */
    public int getX() {
        return (int) location.x;
    }

    public void setX(int value) {
        location.x = value;
    }

    public int getY() {
        return (int) location.y;
    }

    public void setY(int value) {
        location.y = value;
    }

    @Override
    public int hashCode() {
        // XOR of the coordinates: equal points hash alike, and (1, 2) and (2, 1) both give 3.
        return getX() ^ getY();
    }

    @Override
    public String toString() {
        return com.belvovio.redaction.internal.graphics.wmf.ms.System.StringFormatter.format("{{X={0},Y={1}}}",
                IntFormatter.format(getX(), com.belvovio.redaction.internal.graphics.wmf.ms.System.Globalization.CultureInfo2.getIntegerCulture()),
                IntFormatter.format(getY(), com.belvovio.redaction.internal.graphics.wmf.ms.System.Globalization.CultureInfo2.getIntegerCulture()));
    }

    public void copyTo(Point2 dest) {
        dest.setX(getX());
        dest.setY(getY());
    }

    public Point2 copy() {
        // The new point gets its own java.awt.Point from the default constructor, so later changes
        // to either point stay separate.
        Point2 dest = new Point2();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(Point2 pt) {
        return (pt.getX() == getX()) && (pt.getY() == getY());
    }

    @Override
    public boolean equals(Object value) {
        // A null argument fails here only when assertions are enabled; otherwise it falls through
        // to the referenceEquals check below.
        assert value != null;

        if (ReferenceEquality.referenceEquals(null, value)) {
            return false;
        }
        if (ReferenceEquality.referenceEquals(this, value)) {
            return true;
        }

        // Any Point2, subclasses included, is compared by X and Y alone.
        if (!(value instanceof Point2)) {
            return false;
        }

        return equalsPoint((Point2) value);
    }

    // Static conversion methods
    // ==========================================================================

    public static Point2 fromAwtPoint(java.awt.Point value) {
        if (value == null) {
            // A null input gives a fresh (0, 0) point, and any other input is wrapped, not copied.
            return new Point2(0, 0);
        } else {
            return new Point2(value);
        }
    }

    public static java.awt.Point toAwtPoint(Point2 value) {
        if (value == null) {
            return null;
        } else {
            // Returns the backing Point itself, so changes to it move this Point2; null maps to
            // null.
            return value.location;
        }
    }

    public static Point2 fromPointFTruncated(PointF value) {
        // Truncation toward zero happens in PointF.toPointTruncated.
        return value.toPointTruncated();
    }

    public static Point2 fromPointFRounded(PointF value) {
        return value.toPointRounded();
    }

    @Override
    public Object cloneValue() {
        return copy();
    }
}

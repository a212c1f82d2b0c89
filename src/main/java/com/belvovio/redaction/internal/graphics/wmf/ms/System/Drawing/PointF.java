/*
 * A mutable float point backed by a java.awt.geom.Point2D.Float, with equality and hashing based
 * on the coordinates and copies that own their storage. Static and instance helpers convert to and
 * from Point2D.Float, and to and from the integer Point2 by truncating or rounding.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.FloatFormatter;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Globalization.CultureInfo2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ReferenceEquality;

public class PointF extends com.belvovio.redaction.internal.graphics.wmf.ms.lang.ValueType {

    private java.awt.geom.Point2D.Float location = new java.awt.geom.Point2D.Float(0, 0);

    public static PointF empty = new PointF();

    public PointF() {
    }

    public PointF(java.awt.geom.Point2D.Float location) {
        // Keeps the given Point2D.Float itself, so the caller's object and this point share
        // coordinates; fromPoint2D uses this constructor.
        this.location = location;
    }

    public PointF(float x, float y) {
        location = new java.awt.geom.Point2D.Float(x, y);
    }

    /**
     * @return the X
     */
    public float getX() {
        return location.x;
    }

    /**
     * @param value the X to set
     */
    public void setX(float value) {
        location.x = value;
    }

    /**
     * @return the Y
     */
    public float getY() {
        return location.y;
    }

    /**
     * @param value the Y to set
     */
    public void setY(float value) {
        location.y = value;
    }

    @Override
    public int hashCode() {
        // Coordinates are truncated before the XOR, so (1.2, 3.9) and (1.7, 3.1) both hash to 1 ^
        // 3 = 2, while equal points still hash alike.
        return ((int) getX()) ^ ((int) getY());
    }

    @Override
    public String toString() {
        return com.belvovio.redaction.internal.graphics.wmf.ms.System.StringFormatter
                .format("{{X={0}, Y={1}}}",
                        FloatFormatter.format(getX(), CultureInfo2.getFloatCulture()),
                        FloatFormatter.format(getY(), CultureInfo2.getFloatCulture()));
    }

    public void copyTo(PointF dest) {
        dest.setX(getX());
        dest.setY(getY());
    }

    public PointF copy() {
        // The new point owns a fresh Point2D.Float from the default constructor, independent of
        // this one.
        PointF dest = new PointF();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(PointF pt) {
        // Exact float comparison: 0.0 and -0.0 count as equal, while a NaN coordinate never
        // matches another point.
        return (pt.getX() == getX()) && (pt.getY() == getY());
    }

    @Override
    public boolean equals(Object value) {
        // A null argument fails here only when assertions are enabled.
        assert value != null;

        if (ReferenceEquality.referenceEquals(null, value)) {
            return false;
        }
        if (ReferenceEquality.referenceEquals(this, value)) {
            return true;
        }

        if (!(value instanceof PointF)) {
            return false;
        }

        return equalsPoint((PointF) value);
    }

    // Static conversion methods
    // ==========================================================================

    public static PointF fromPoint2D(java.awt.geom.Point2D.Float value) {
        if (value == null) {
            // Null gives a fresh (0, 0) point, and a non-null value is wrapped, not copied.
            return new PointF(0, 0);
        } else {
            return new PointF(value);
        }
    }

    public Point2 toPointTruncated() {
        // The casts drop the fraction toward zero: (-1.7, 2.9) becomes (-1, 2).
        return new Point2((int) getX(), (int) getY());
    }

    public Point2 toPointRounded() {
        // Math.round rounds halves upward, so (-1.5, 2.5) becomes (-1, 3), and values beyond the
        // int range clamp to its limits.
        return new Point2(Math.round(getX()), Math.round(getY()));
    }

    public static PointF fromPoint(Point2 pt) {
        // Integer coordinates convert to float exactly only up to 2^24 in magnitude; larger ones
        // may lose their low digits.
        return new PointF(((Point2) pt).getX(), ((Point2) pt).getY());
    }

    @Override
    public Object cloneValue() {
        return copy();
    }
}

/*
 * An axis-aligned rectangle stored as four double edges, with derived corner points, size and
 * center, scaling about a point, copying and exact value equality. Only the constructors and
 * copyTo write the edges, so an existing instance changes only when it is the target of copyTo.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.support.HashUtils;
import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtils;
import com.belvovio.redaction.internal.c.a.s.ms.System.ObjectUtils;

public class Bounds extends com.belvovio.redaction.internal.c.a.s.internal.structs.StructBase {
    private double left;
    private double right;
    private double top;
    private double bottom;

    public Bounds() {
    }

    public double getLeft() {
        return this.left;
    }

    public double getTop() {
        return this.top;
    }

    public double getRight() {
        return this.right;
    }

    public double getBottom() {
        return this.bottom;
    }

    public PointD getTopLeft() {
        return new PointD(this.left, this.top);
    }

    public PointD getBottomRight() {
        return new PointD(this.right, this.bottom);
    }

    /**
     * Takes the absolute difference, so swapped edges still give a positive extent: left 10 and
     * right 4 give width 6. getHeight works the same way.
     */
    public double getWidth() {
        return MathUtils.abs(this.right - this.left);
    }

    public double getHeight() {
        return MathUtils.abs(this.bottom - this.top);
    }

    /**
     * Adds half of each absolute extent to left and top: left 0, top 2, right 8 and bottom 6 give
     * center (4, 4).
     */
    public PointD getCenter() {
        return new PointD(this.left + MathUtils.abs(this.right - this.left) / 2, this.top + MathUtils.abs(this.bottom - this.top) / 2);
    }

    /**
     * Takes left, top, right, bottom in that order, which differs from the field declaration
     * order; the two-point constructor relies on this order.
     */
    public Bounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public Bounds(PointD topLeft, PointD bottomRight) {
        this(topLeft.getX(), topLeft.getY(), bottomRight.getX(), bottomRight.getY());
    }

    /**
     * Scales each corner's offset from point by scaleFactor and adds it back, so point stays
     * fixed: bounds (0, 0, 10, 10) scaled by 2 about (5, 5) give (-5, -5, 15, 15). A new Bounds is
     * returned and this one is left as it was.
     */
    public Bounds scaleAround(PointD point, double scaleFactor) {
        Vector2D t = Vector2D.scale(PointD.subtract(getTopLeft(), point).copy(), scaleFactor);
        Vector2D b = Vector2D.scale(PointD.subtract(getBottomRight(), point).copy(), scaleFactor);
        return new Bounds(Vector2D.addToPoint(point, t).copy(), Vector2D.addToPoint(point, b).copy());
    }

    /**
     * Overwrites all four edges of h with this instance's values, so h must be non-null.
     */
    public void copyTo(Bounds h) {
        h.left = this.left;
        h.right = this.right;
        h.top = this.top;
        h.bottom = this.bottom;
    }

    public Bounds copy() {
        Bounds result = new Bounds();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Compares the doubles exactly, with no tolerance, so edges that differ only by rounding make
     * two instances unequal.
     */
    private boolean sameValues(Bounds h) {
        return h.left == this.left && h.right == this.right && h.top == this.top && h.bottom == this.bottom;
    }

    /**
     * Hashes the same four fields that equals compares.
     */
    @Override
    public int hashCode() {
        return HashUtils.hashOf(this.left, this.right, this.top, this.bottom);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is rejected first and the identity shortcut comes next; the instanceof test also
        // admits subclasses of Bounds.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof Bounds))
            return false;
        return sameValues((Bounds) obj);
    }

    /**
     * Like clone, returns a new Bounds filled through copyTo.
     */
    @Override
    public Object duplicate() {
        return this.copy();
    }
}

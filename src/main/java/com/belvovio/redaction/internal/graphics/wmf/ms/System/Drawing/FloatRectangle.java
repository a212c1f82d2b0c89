/*
 * Holds a float rectangle as x, y, width and height inside a java.awt Rectangle2D.Float, with
 * edge, containment, intersection, copy and equality helpers over it. Right is x plus width and
 * bottom is y plus height, computed on each call, so the setters never leave an edge stale.
 * Instances can be built from an IntRectangle, from a PointF with a FloatSize, from any
 * RectangularShape, or from a possibly null Rectangle2D.Float. copy builds a fresh instance and
 * fills it through copyTo, which writes the four values into an existing rectangle.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.FloatFormatter;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ReferenceEquality;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.ValueType;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class FloatRectangle extends ValueType {
    
    /**
     * Every accessor reads and writes this object directly; the constructors that take values
     * replace it rather than change the default one.
     */
    private Rectangle2D.Float bounds = new Rectangle2D.Float();
    
    /**
     * Shared instance with all four values zero, which isEmpty reports as empty.
     */
    public static FloatRectangle empty = new FloatRectangle();

    public FloatRectangle() {
    }

    /**
     * Package-private and returns the live bounds object, so changes made through it show in this
     * rectangle; Region builds its Area from it.
     */
    Rectangle2D.Float getBounds()
    {
        return bounds;
    }

    public static FloatRectangle fromIntRectangle(IntRectangle intRectangle)
    {
        return new FloatRectangle(intRectangle.getX(), intRectangle.getY(), intRectangle.getWidth(), intRectangle.getHeight());
    }

    public FloatRectangle(PointF location, FloatSize size) {
        bounds = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public FloatRectangle(float x, float y, float width, float height)
    {
        bounds = new Rectangle2D.Float(x, y, width, height);
    }

    public FloatRectangle(RectangularShape shape) {
        // Each double from the shape is narrowed to float, so values finer than float precision
        // are rounded.
        bounds = new Rectangle2D.Float((float) shape.getX(), (float) shape.getY(), (float) shape.getWidth(), (float) shape.getHeight());
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    public float getHeight() {
        return bounds.height;
    }

    public void setHeight(float value) {
        bounds.height = value;
    }

    public boolean isEmpty() {
        // Any width or height of zero or less counts, so {X=5,Y=5,Width=-1,Height=10} is empty,
        // unlike IntRectangle, which needs all four values to be zero.
        return getWidth() <= 0.0f || getHeight() <= 0.0f;
    }

    public float getLeft() {
        return getX();
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public float getTop() {
        return getY();
    }

    public float getWidth() {
        return bounds.width;
    }

    public void setWidth(float value) {
        bounds.width = value;
    }

    public float getX() {
        return bounds.x;
    }

    public void setX(float x) {
        bounds.x = x;
    }

    public float getY() {
        return bounds.y;
    }

    public void setY(float y) {
        bounds.y = y;
    }

    public boolean containsRectangle(FloatRectangle rect)
    {
        // Edges are inclusive: (0,0,10,10) contains itself and also (2,2,8,8), whose right and
        // bottom are exactly 10.
        return getX() <= rect.getX() && rect.getRight() <= getRight() && getY() <= rect.getY() && rect.getBottom() <= getBottom();
    }

    public int hashCode() {
        // The float sum is truncated to int: (1.5, 2.5, 3, 4) sums to 11, so rectangles with equal
        // sums share a hash.
        return (int) (getX() + getY() + getWidth() + getHeight());
    }

    public boolean intersectsWith(FloatRectangle rect)
    {
        // Touching edges count as intersecting: (0,0,10,10) and (10,0,5,5) give true, because
        // neither strict comparison holds when the right edge 10 meets the left edge 10.
        return !(getLeft() > rect.getRight()) && !(getRight() < rect.getLeft()) && !(getTop() > rect.getBottom()) && !(getBottom() < rect.getTop());
    }

    private static String formatFloat(float value)
    {
        return FloatFormatter.toString(value);
    }

    public String toString()
    {
        return "{X=" + formatFloat(getX()) + ",Y=" + formatFloat(getY()) + ",Width=" + formatFloat(getWidth()) + ",Height=" + formatFloat(getHeight()) + "}";
    }

    public void copyTo(FloatRectangle rect) {
        rect.setX(getX());
        rect.setY(getY());
        rect.setWidth(getWidth());
        rect.setHeight(getHeight());
    }

    public FloatRectangle copy() {
        // The fresh instance has its own bounds object, so the copy and the source change
        // independently.
        FloatRectangle copy = new FloatRectangle();
        copyTo(copy);
        return copy;
    }

    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(FloatRectangle rect) {
        // The four floats are compared with ==, so a NaN component makes a rectangle unequal to
        // any other instance.
        return rect.getX() == getX() && rect.getY() == getY() && rect.getWidth() == getWidth() && rect.getHeight() == getHeight();
    }

    public boolean equals(Object obj) {
        // The assertion fires on null only when assertions are enabled; otherwise the null check
        // below returns false.
        assert obj != null;
        if (ReferenceEquality.referenceEquals(null, obj)) {
            return false;
        }

        if (ReferenceEquality.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof FloatRectangle)) {
            return false;
        }

        return isEqualTo((FloatRectangle) obj);
    }

    public static FloatRectangle fromFloatRectangle(Rectangle2D.Float floatRectangle)
    {
        // A null input yields a new zero rectangle instead of null.
        if (floatRectangle == null)
        {
            return new FloatRectangle();
        }
        return new FloatRectangle(floatRectangle);
    }

    @Override
    public Object cloneValue() {
        return this.copy();
    }
}

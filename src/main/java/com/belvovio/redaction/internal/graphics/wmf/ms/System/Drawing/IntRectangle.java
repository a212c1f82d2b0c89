/*
 * Keeps an integer rectangle in a java.awt Rectangle and adds edge accessors, intersection,
 * rounding from FloatRectangle, and value-style copy and equality. Right and bottom are computed
 * on each call as x plus width and y plus height. intersect first tests for overlap, then builds
 * the shared part with fromLTRB from the larger left and top and the smaller right and bottom;
 * intersectWith routes through it and copies the result back into this instance. The Rectangle
 * passed to the constructor or to fromRectangle, and the one returned by getBounds or toRectangle,
 * is the live backing object and not a copy.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.NumericRounding;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ReferenceEquality;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.StringFormatter;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.ValueType;

import java.awt.Rectangle;

public class IntRectangle extends ValueType {
    
    private Rectangle bounds = new Rectangle();
    
    public static IntRectangle empty = new IntRectangle();

    public IntRectangle() {
    }

    public IntRectangle(Rectangle bounds) {
        // Keeps the caller's Rectangle itself, so later changes on either side are seen by both.
        this.bounds = bounds;
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public static IntRectangle fromLTRB(int x1, int y1, int x2, int y2) {
        // Turns edges into a size: fromLTRB(2, 3, 10, 8) gives x 2, y 3, width 8 and height 5; a
        // right edge smaller than the left one yields a negative width.
        return new IntRectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public static IntRectangle intersect(IntRectangle a, IntRectangle b) {
        // Disjoint inputs return the shared empty instance. Touching counts as overlap, so
        // (0,0,10,10) and (10,0,5,5) give a rectangle at x 10 with width 0 rather than empty.
        if (!a.overlaps(b.copy())) {
            return IntRectangle.empty;
        }

        // For (0,0,10,10) and (5,5,10,10) this yields left 5, top 5, right 10 and bottom 10, which
        // is (5,5,5,5).
        return IntRectangle.fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()), Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
    }

    public void intersectWith(IntRectangle rect) {
        // Writes the result's four values into this rectangle's own Rectangle, so a miss sets this
        // to all zeros while the shared empty instance is only read.
        IntRectangle.intersect(copy(), rect.copy()).copyTo(this);
    }


    public static IntRectangle fromFloatRectangle(FloatRectangle floatRect)
    {
        // Each component is rounded on its own, so the resulting right edge, the rounded x plus
        // the rounded width, can differ from the rounded float right edge.
        int x = (int)NumericRounding.round(floatRect.getX());
        int y = (int)NumericRounding.round(floatRect.getY());
        int width = (int)NumericRounding.round(floatRect.getWidth());
        int height = (int)NumericRounding.round(floatRect.getHeight());
        
        return (new IntRectangle(x, y, width, height));
    }


    public IntRectangle(Point location, IntSize size) {
        bounds = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public IntRectangle(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public int getHeight() {
        return bounds.height;
    }

    public void setHeight(int value) {
        bounds.height = value;
    }

    public boolean isEmpty() {
        // Only the all-zero rectangle is empty; (5,5,0,0) or a negative width is not, unlike
        // FloatRectangle.isEmpty.
        return getX() == 0 && getY() == 0 && getWidth() == 0 && getHeight() == 0;
    }

    public int getLeft() {
        return getX();
    }

    public Point getLocation() {
        // A new Point is built from the two ints, so changing it does not move this rectangle;
        // getSize works the same way for the size.
        return new Point(getX(), getY());
    }

    public int getRight() {
        return getX() + getWidth();
    }

    public IntSize getSize() {
        return new IntSize(getWidth(), getHeight());
    }

    public int getTop() {
        return getY();
    }

    public int getWidth() {
        return bounds.width;
    }

    public void setWidth(int value) {
        bounds.width = value;
    }

    public int getX() {
        return bounds.x;
    }

    public void setX(int x) {
        bounds.x = x;
    }

    public int getY() {
        return bounds.y;
    }

    public void setY(int y) {
        bounds.y = y;
    }

    public int hashCode()
    {
        return getHeight() + getWidth() ^ getX() + getY();
    }

    private boolean overlaps(IntRectangle rect) {
        // Inclusive on every edge, which is why rectangles that only touch still count as
        // overlapping in intersect.
        return getLeft() <= rect.getRight() && getRight() >= rect.getLeft() && getTop() <= rect.getBottom() && getBottom() >= rect.getTop();
    }

    public String toString()
    {
        return StringFormatter.format("{{X={0},Y={1},Width={2},Height={3}}}", getX(), getY(), getWidth(), getHeight());
    }

    public void copyTo(IntRectangle rect) {
        rect.setX(getX());
        rect.setY(getY());
        rect.setWidth(getWidth());
        rect.setHeight(getHeight());
    }

    public IntRectangle copy() {
        IntRectangle copy = new IntRectangle();
        copyTo(copy);
        return copy;
    }

    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(IntRectangle rect) {
        return rect.getX() == getX() && rect.getY() == getY() && rect.getWidth() == getWidth() && rect.getHeight() == getHeight();
    }

    public boolean equals(Object obj) {
        assert obj != null;
        if (ReferenceEquality.referenceEquals(null, obj)) {
            return false;
        }

        if (ReferenceEquality.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof IntRectangle)) {
            return false;
        }

        return isEqualTo((IntRectangle) obj);
    }

    public static IntRectangle fromRectangle(Rectangle rectangle)
    {
        if (rectangle == null)
        {
            return new IntRectangle();
        }
        return new IntRectangle(rectangle);
    }

    public static Rectangle toRectangle(IntRectangle rect)
    {
        // Null maps to null; otherwise the backing Rectangle itself is returned, so edits to it
        // change this IntRectangle.
        if (rect == null)
            return null;
        return rect.bounds;
    }

    @Override
    public Object cloneValue() {
        return this.copy();
    }
}

/*
 * Holds an integer width and height in a java.awt Dimension, with value-style copy, equality and
 * hashing, and conversion to and from Dimension. fromDimension wraps the given Dimension without
 * copying it, and toDimension returns the backing one, so both sides share state. copy instead
 * builds a new instance with its own Dimension and fills it through copyTo.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ReferenceEquality;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.StringFormatter;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.ValueType;

import java.awt.Dimension;

public class IntSize extends ValueType {
    
    private Dimension size = new Dimension(0, 0);
    
    public static IntSize empty = new IntSize();

    public IntSize() {
    }

    /**
     * Private, so the sharing wrap is reached only through fromDimension.
     */
    private IntSize(Dimension size) {
        this.size = size;
    }

    public IntSize(int width, int height) {
        size = new Dimension(width, height);
    }

    public int getWidth() {
        return size.width;
    }

    public void setWidth(int value) {
        size.width = value;
    }

    public int getHeight() {
        return size.height;
    }

    public void setHeight(int value) {
        size.height = value;
    }

    public int hashCode() {
        // XOR of the two ints: 3 by 5 gives 6, and any size with equal width and height hashes to
        // 0.
        return getWidth() ^ getHeight();
    }

    public String toString()
    {
        return StringFormatter.format("{{Width={0}, Height={1}}}", getWidth(), getHeight());
    }

    public static IntSize fromDimension(Dimension dimension)
    {
        // A null Dimension yields a new 0 by 0 size rather than the shared empty instance.
        if (dimension == null)
        {
            return new IntSize(0, 0);
        }
        return new IntSize(dimension);
    }

    public static Dimension toDimension(IntSize size)
    {
        // Null maps to null; otherwise the live backing Dimension is returned, so a later setWidth
        // shows in it.
        if (size == null)
        {
            return null;
        }
        return size.size;
    }

    public void copyTo(IntSize sz) {
        sz.setWidth(getWidth());
        sz.setHeight(getHeight());
    }

    public IntSize copy() {
        IntSize copy = new IntSize();
        copyTo(copy);
        return copy;
    }

    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(IntSize size) {
        return size.getWidth() == getWidth() && size.getHeight() == getHeight();
    }

    public boolean equals(Object obj) {
        // With assertions off, a null argument falls through to the check below and returns false.
        assert obj != null;
        if (ReferenceEquality.referenceEquals(null, obj)) {
            return false;
        }

        if (ReferenceEquality.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof IntSize)) {
            return false;
        }

        return isEqualTo((IntSize) obj);
    }

    @Override
    public Object cloneValue() {
        return this.copy();
    }
}

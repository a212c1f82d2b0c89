/*
 * Holds a width and a height that only the constructor sets. copy makes a new instance with the
 * same two values, and cloneObject returns that copy for the Copyable contract.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public final class ShapeExtent implements Copyable {
    private double width;

    public final double getWidth() {
        return this.width;
    }

    private double height;

    public final double getHeight() {
        return this.height;
    }

    public ShapeExtent(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public final ShapeExtent copy() {
        return new ShapeExtent(this.width, this.height);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}

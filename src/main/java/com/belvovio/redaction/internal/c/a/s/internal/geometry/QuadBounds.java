/*
 * Holds an immutable rectangle as four double edges, all zero by default, and copy rebuilds it
 * from the getters.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public final class QuadBounds implements Copyable {
    private final double bottom;

    public double getBottom() {
        return this.bottom;
    }
    private final double left;

    public double getLeft() {
        return this.left;
    }
    private final double right;

    public double getRight() {
        return this.right;
    }
    private final double top;

    public double getTop() {
        return this.top;
    }

    public QuadBounds() {
        this.bottom = 0;
        this.left = 0;
        this.right = 0;
        this.top = 0;
    }

    /**
     * Arguments come in left, top, right, bottom order, which differs from the order the fields
     * are declared in; no ordering between the edges is checked.
     */
    public QuadBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public QuadBounds copy() {
        return new QuadBounds(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
    }

    @Override
    public Object clone() {
        return copy();
    }
}

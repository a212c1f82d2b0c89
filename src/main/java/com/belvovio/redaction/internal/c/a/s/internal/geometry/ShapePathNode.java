/*
 * Pairs a BoundedCount reference with an int index, both settable. copy builds a new node that
 * shares the same BoundedCount object rather than duplicating it, so changes to that object show
 * through every copy; cloneObject returns copy's result.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class ShapePathNode extends CopyableShape {
    private BoundedCount path;

    public final BoundedCount getPath() {
        return this.path;
    }

    public final void setPath(BoundedCount value) {
        this.path = value;
    }

    private int index;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public ShapePathNode(BoundedCount path, int index) {
        this.setPath(path);
        this.setIndex(index);
    }

    @Override
    public final CopyableShape copy() {
        return new ShapePathNode(this.path, this.index);
    }

    @Override
    public final Object cloneObject() {
        return this.copy();
    }
}

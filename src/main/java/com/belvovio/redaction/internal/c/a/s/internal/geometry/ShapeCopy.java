package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Simple shape without adjust values whose copies are new empty instances.
 */
public final class ShapeCopy extends CloneableShape {

    public ShapeCopy() {
        super();
    }

    @Override
    public CloneableShape cloneShape() {
        // A copy is a new instance; nothing from this one is carried over.
        return new ShapeCopy();
    }

    @Override
    public Object cloneObject() {
        return this.cloneShape();
    }

}

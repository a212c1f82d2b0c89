/*
 * Holds one head ShapeProperties2 plus nine fixed handle slots, and copy duplicates them into a
 * new instance.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public final class TransformSet implements Copyable {
    private ShapeProperties2 head;
    private final ShapeProperties2[] handles = new ShapeProperties2[9];

    public TransformSet() {
    }

    public TransformSet copy() {
        return new TransformSet(this);
    }

    private TransformSet(TransformSet other) {
        // Each non-null entry is copied through its own copy. A null head or null slots stay null,
        // and both sides have exactly nine slots.
        this.head = other.head != null ? other.head.copy() : null;
        
        for (int index = 0; index < this.handles.length; index++) {
            final ShapeProperties2 shapeProperties = other.handles[index];
            
            if (null != shapeProperties) {
                this.handles[index] = shapeProperties.copy();
            }
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}

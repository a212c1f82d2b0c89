package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

/**
 * Base class for objects working with geometry path instructions.
 */
abstract class PathSegment implements Copyable {
    /**
     * Returns a clone of this object. 
     */
    public abstract PathSegment copy();
    
    /**
     * Delegates to copy, so both clone paths return the same kind of result.
     */
    @Override
    public Object cloneObject() {
        return copy();
    }
    
    /**
     * Computes a final point value according to
     * current instruction.
     */
    abstract PointD computePoint(ShapeContext context, PointD lastPoint);
}

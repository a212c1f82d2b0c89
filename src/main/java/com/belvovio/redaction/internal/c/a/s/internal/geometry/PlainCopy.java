/*
 * Declares no fields, so copy and cloneObject both just return a new PlainCopy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class PlainCopy extends ShapeTemplate {

    @Override
    public ShapeTemplate copy() {
        return new PlainCopy();
    }

    @Override
    public Object cloneObject() {
        return copy();
    }

}

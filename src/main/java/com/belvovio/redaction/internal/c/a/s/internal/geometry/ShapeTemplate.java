/*
 * Abstract base whose cloneObject delegates to the subclass's copy, so each subclass implements
 * only copy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public abstract class ShapeTemplate implements Copyable {
    public abstract ShapeTemplate copy();

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}

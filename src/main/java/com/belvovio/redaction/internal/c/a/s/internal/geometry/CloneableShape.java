/*
 * Maps the generic cloneObject call onto the abstract cloneShape, so each subclass supplies one
 * shape-typed copy method that serves both calls.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public abstract class CloneableShape implements Copyable {
    public abstract CloneableShape cloneShape();

    @Override
    public Object cloneObject() {
        return this.cloneShape();
    }
}

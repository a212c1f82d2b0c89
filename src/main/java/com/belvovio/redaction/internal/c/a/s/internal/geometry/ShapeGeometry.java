/*
 * Routes Copyable.copyObject to copyShape, so each subclass supplies only its own typed copy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public abstract class ShapeGeometry implements Copyable {
    @Override
    public Object copyObject() {
        return copyShape();
    }

    public abstract ShapeGeometry copyShape();
}

/*
 * Abstract base that requires subclasses to return a typed copy of themselves.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public abstract class ShapeTemplate2 implements Copyable<ShapeTemplate2> {
    public abstract ShapeTemplate2 copy();
}

/*
 * Wraps a ShapeCollection and accepts shapes only through package-private addShape, which rejects
 * null with ArgumentNullException before delegating.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class ShapeList {
    private final ShapeCollection shapes = new ShapeCollection();

    void addShape(ChildElement shape) {
        if (shape == null)
            throw new com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException("shape");
        this.shapes.addShape(shape);
    }
}

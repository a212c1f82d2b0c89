/*
 * Final style whose copyStyle and hZx both return a new instance made by passing this to the
 * ShapeStyleBase copy constructor.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class CloneableShapeState extends ShapeStyleBase {
    public CloneableShapeState() {
    }

    @Override
    public ShapeStyleBase copyStyle() {
        return new CloneableShapeState(this);
    }

    private CloneableShapeState(CloneableShapeState other) {
        super(other);
    }

    @Override
    public Object hZx() {
        return this.copyStyle();
    }
}

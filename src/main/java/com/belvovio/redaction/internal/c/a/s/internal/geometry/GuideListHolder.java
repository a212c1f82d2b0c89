/*
 * Wraps a private DashStopList; both copy methods return a new holder around guides.copy(), built
 * through the private constructor that adopts the given list.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class GuideListHolder extends ShapeGeometry {
    private final DashStopList guides;

    public GuideListHolder() {
        this.guides = new DashStopList();
    }

    @Override
    public ShapeGeometry copyShape() {
        return new GuideListHolder(this.guides.copy());
    }

    private GuideListHolder(DashStopList guides) {
        this.guides = guides;
    }

    @Override
    public Object copyAsObject() {
        return this.copyShape();
    }
}

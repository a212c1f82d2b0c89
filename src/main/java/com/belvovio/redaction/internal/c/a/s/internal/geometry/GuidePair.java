/*
 * Holds a PointCollection and a ShapeProperties in final fields set once by the constructor and
 * read through two getters; neither is checked for null.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

final class GuidePair {
    public GuidePair(PointCollection firstItem, ShapeProperties secondItem) {
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    private final ShapeProperties secondItem;

    public final ShapeProperties getSecondItem() {
        return secondItem;
    }

    private final PointCollection firstItem;

    public final PointCollection getFirstItem() {
        return firstItem;
    }
}

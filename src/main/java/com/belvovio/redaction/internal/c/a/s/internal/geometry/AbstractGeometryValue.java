/*
 * Abstract base for geometry values that can be copied, scaled, measured for width, sampled at a
 * position and cut into segments; hZx returns copy().
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.fW;

abstract class AbstractGeometryValue implements fW {
    public abstract AbstractGeometryValue copy();

    public abstract AbstractGeometryValue scale(double factor);

    public abstract double getWidth();

    public abstract PointD getPoint(double position);

    public abstract Vector2D createSegment(double start, double end, boolean flag);

    @Override
    public Object hZx() {
        return copy();
    }
}

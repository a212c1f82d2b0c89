/*
 * Collects a shape's geometry as an ordered list of ArcPath sub-paths. beginPath appends one, and
 * moveTo, lineTo, arcTo, the Bézier calls and close all draw into the most recently begun one, so
 * beginPath must come before any drawing call. It also holds optional bounds that fall back to the
 * context's location and size. copy rebuilds the list by copying each sub-path.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

import java.util.Iterator;

/**
 * Internal Geometry path.
 */
public class GeometryPath extends ShapeElement implements Copyable {
    /**
     * Sub-paths in creation order; only the last one receives drawing calls.
     */
    private final com.belvovio.redaction.internal.codesets.Collections.Generic.List<ArcPath> paths =
            new com.belvovio.redaction.internal.codesets.Collections.Generic.List<ArcPath>();
    /**
     * Path Bounds.
     */
    private BoundsRect bounds;

    /**
     * When no bounds were set, a fresh rectangle is built from the context on every call, so this
     * default reflects the context's current location and size.
     */
    public BoundsRect getBounds() {
        if (bounds == null) {
            return new BoundsRect(getContext().getLocation(), getContext().getSize());
        }
        return bounds;
    }

    /**
     * A null value throws ArgumentNullException, so once bounds are set this path can never go
     * back to the context-based default.
     */
    public void setBounds(BoundsRect value) {
        if (null == value)
            throw new com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException("value");
        bounds = value.copy();
    }

    public GeometryPath(ShapeFrame2 context) {
        super(context);
    }

    /**
     * The copy shares this path's context but gets its own copy of the bounds and a copy of each
     * sub-path, in the same order. The iterator is disposed in the finally block when it is
     * IDisposable, even if a sub-path copy throws.
     */
    public GeometryPath copy() {
        GeometryPath newPath = new GeometryPath(getContext());
        newPath.bounds = bounds == null ? null : bounds.copy();
        Iterator iterator = paths.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ArcPath path = (ArcPath) iterator.next();
                newPath.paths.addItem(path.copy());
            }
        } finally {
            if (com.belvovio.redaction.internal.c.a.s.internal.runtime.TypeHelper.isInstanceOf(iterator,
                    com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable.class)) {
                ((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable) iterator).dispose();
            }
        }
        return newPath;
    }

    public void beginPath(double w, double h, int fill, boolean stroke, boolean initOpen) {
        ArcPath arcPath = new ArcPath(w, h, fill, stroke, initOpen);
        paths.addItem(arcPath);
    }

    public void moveTo(double x, double y) {
        currentPath().moveTo(x, y);
    }

    public void lineTo(double x, double y) {
        currentPath().lineTo(x, y);
    }

    public void arcTo(double wR, double hR, double stAng, double swAng) {
        currentPath().arcTo(wR, hR, stAng, swAng);
    }

    public void cubicBezTo(PointD p1, PointD p2, PointD p3) {
        currentPath().cubicBezTo(p1.copy(), p2.copy(), p3.copy());
    }

    public void quadBezTo(PointD p1, PointD p2) {
        currentPath().quadBezTo(p1.copy(), p2.copy());
    }

    public void close() {
        currentPath().close();
    }

    /**
     * Throws InvalidOperationException when beginPath has not yet been called; otherwise returns
     * the last sub-path added.
     */
    private ArcPath currentPath() {
        if (paths.size() == 0)
            throw new com.belvovio.redaction.internal.c.a.s.exceptions.InvalidOperationException(
                    "A Path object has not been added.");
        return paths.getItem(paths.size() - 1);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}

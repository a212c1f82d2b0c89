/*
 * Holds an ordered list of points for one path, with a fixed path type code, a stroke flag and a
 * closed flag, and exposes the points as an enumerable of PointD. Points enter through addPoint or
 * setPoint as cloneValue results. close sets the flag and calls trimExcess, and getBounds scans
 * all points for their extreme coordinates.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import java.util.Iterator;

public final class ShapePath implements com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerable<PointD> {
    private final com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<PointD> points;
    private final int pathType;
    private final boolean stroke;

    public final PointD getPoint(int index) {
        return this.points.get(index);
    }

    public final void setPoint(int index, PointD value) {
        // value is dereferenced for cloneValue, so null fails here. index refers to an existing
        // position in the list.
        this.points.set(index, value.cloneValue());
    }

    /**
     * This constructor always leaves stroke true; use the two-argument form for an unstroked path.
     */
    public ShapePath(int pathType) {
        this.pathType = pathType;
        this.points = new com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<PointD>();
        this.closed = false;
        this.stroke = true;
    }

    public ShapePath(int pathType, boolean stroke) {
        this.pathType = pathType;
        this.points = new com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<PointD>();
        this.closed = false;
        this.stroke = stroke;
    }

    public final int size() {
        return points.size();
    }

    /**
     * closed starts false in both constructors and is only ever set to true, by close().
     */
    private boolean closed;

    public final boolean isClosed() {
        return this.closed;
    }

    public final int getPathType() {
        return this.pathType;
    }

    public final boolean isStroked() {
        return this.stroke;
    }

    public final void addPoint(PointD point) {
        this.points.addItem(point.cloneValue());
    }

    /**
     * close does not block later addPoint calls; it only sets the flag and trims the list.
     */
    public final void close() {
        this.closed = true;
        this.points.trimExcess();
    }

    public final Bounds getBounds() {
        // An empty path returns a default Bounds instead of the sentinel extremes below.
        if (this.points.size() == 0)
            return new Bounds();

        // Extremes start at Double.MAX_VALUE and its negation (not Double.MIN_VALUE, which is the
        // smallest positive value), so the first point replaces all four. For points (2,5) and
        // (7,1) the result is left 2, top 1, right 7, bottom 5.
        double left = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;

        PointD pt;
        int num = this.points.size();
        for (int index = 0; index < num; ++index) {
            pt = this.points.get(index).cloneValue();
            // Each coordinate is tested against both of its extremes independently, so a single
            // point can set left and right, or top and bottom, at once.
            if (pt.getX() < left)
                left = pt.getX();
            if (pt.getY() < top)
                top = pt.getY();
            if (pt.getX() > right)
                right = pt.getX();
            if (pt.getY() > bottom)
                bottom = pt.getY();
        }

        return new Bounds(left, top, right, bottom);
    }

    @Override
    public final com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerator<PointD> getEnumerator() {
        return this.points.getListEnumerator();
    }

    /**
     * Both the untyped enumerator and the Java iterator return the same list enumerator, so
     * for-each loops and enumerator callers see one sequence.
     */
    @Override
    public com.belvovio.redaction.internal.codesets.Collections.Enumerator getObjectEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}

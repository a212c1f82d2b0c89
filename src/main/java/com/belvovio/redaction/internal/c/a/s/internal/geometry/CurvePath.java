/*
 * Turns a PathData point list into line and Bezier segments and keeps the sum of their widths as
 * the path length, so positions can be requested as a fraction of that length. pointAt and subpath
 * turn the fraction into a distance, findSegment finds the segment that holds it along with a
 * local parameter, and that segment produces the result. copy and scale return new instances
 * through the private constructor.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

class CurvePath implements Copyable {
    /**
     * Running sum of segment widths. The constructor subtracts the width of any Bezier segment it
     * merges away, so the sum keeps matching the list.
     */
    private double length;
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<AbstractGeometryValue> segments;

    private CurvePath(double length, com.belvovio.redaction.internal.codesets.Collections.Generic.List<AbstractGeometryValue> segments) {
        this.length = length;
        this.segments = segments;
    }

    public final double getLength() {
        return this.length;
    }

    public CurvePath(PathData figures) {

        this.segments = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<AbstractGeometryValue>();
        com.belvovio.redaction.internal.c.a.s.internal.drawing.PointF[] points = figures.getPoints();
        int[] types = figures.getPointTypes();

        // At least two point types are needed, so the loop adds at least one segment and
        // findSegment never sees an empty list; otherwise "Path is empty" is thrown.
        if (types.length > 1) {
            PointD lastPoint = toPoint(points[0].copy()).copy();

            AbstractGeometryValue newSegment = null;
            for (int index = 1; index < types.length; index++) {
                // A type masked to 3 starts a Bezier that uses this point and the next two,
                // advancing index twice inside the call; e.g. types [0, 1, 3, 3, 3] give a line
                // from point 0 to 1, then a Bezier from point 1 through points 2, 3 and 4.
                if ((types[index] & 3) == 3) {
                    BezierSegment oldShape = com.belvovio.redaction.internal.c.a.s.internal.runtime.NumericHelper.safeCast(newSegment, BezierSegment.class);
                    newSegment = new BezierSegment(lastPoint.copy(),
                    toPoint(points[index++].copy()).copy(),
                        toPoint(points[index++].copy()).copy(),
                        toPoint(points[index].copy()).copy());

                    // When safeCast yields the previous segment as a BezierSegment, that segment
                    // is removed, its width is taken off length, and merge joins it with the new
                    // one, which is added back below in its place.
                    if (oldShape != null) {
                        this.segments.removeItem(oldShape);
                        this.length -= oldShape.getWidth();
                        newSegment = oldShape.merge((BezierSegment) newSegment);
                    }
                } else {
                    newSegment = new LineSegment(lastPoint.copy(), toPoint(points[index].copy()).copy());
                }

                this.segments.addItem(newSegment);
                this.length += newSegment.getWidth();

                // After a Bezier, index sits on its last point, so that point becomes the start of
                // the next segment.
                if (index < types.length) {
                    toPoint(points[index].copy()).copyTo(lastPoint);
                }
            }

            this.segments.trimExcess();
        } else {
            throw new com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentException("Path is empty", "path");
        }
    }

    /**
     * Copies every segment through its own copy and reuses the stored length instead of summing
     * the widths again; the enumerator is disposed in finally when it is Disposable.
     */
    public final CurvePath copy() {
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<AbstractGeometryValue> list = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<AbstractGeometryValue>(this.segments.size());

        java.util.Iterator<AbstractGeometryValue> enumerator = this.segments.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                list.addItem(enumerator.next().copy());
            }
        } finally {
            if (com.belvovio.redaction.internal.c.a.s.internal.runtime.NumericHelper.isInstance(enumerator, com.belvovio.redaction.internal.c.a.s.ms.System.Disposable.class)) {
            ((com.belvovio.redaction.internal.c.a.s.ms.System.Disposable) enumerator).dispose();
        }}

        return new CurvePath(this.length, list);
    }

    public final CurvePath scale(double scale) {
        // A zero factor returns this same instance unchanged.
        if (scale == 0) {
            return this;
        }

        double newLength = 0;
        com.belvovio.redaction.internal.codesets.Collections.Generic.List<AbstractGeometryValue> newSegments = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<AbstractGeometryValue>(this.segments.size());

        java.util.Iterator<AbstractGeometryValue> enumerator = this.segments.getEnumerator();
        try {
                while (enumerator.hasNext()) {
                AbstractGeometryValue newSegment = enumerator.next().scale(scale);
                newSegments.addItem(newSegment);

                newLength += newSegment.getWidth();
            }
        } finally {
                if (com.belvovio.redaction.internal.c.a.s.internal.runtime.NumericHelper.isInstance(enumerator, com.belvovio.redaction.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.redaction.internal.c.a.s.ms.System.Disposable) enumerator).dispose();
            }}

        return new CurvePath(newLength, newSegments);
    }

    public final PointD pointAt(double offset) {
        if (offset < 0) {
            throw new com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentException("Offset can not be less than zero", "offset");
        }

        // offset is a fraction of the total length, and only negative values are rejected; a value
        // above 1 lands on the last segment with a local parameter above 1.
        final double distance = this.length * offset;

        final double[] dist = new double[1];
        final AbstractGeometryValue index = this.findSegment(distance, dist);

        double t = dist[0];
        return index.getPoint(t);
    }

    public final Vector2D subpath(double offset, double length, boolean moveToStart) {
        if (offset < 0) {
            throw new com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentException("Offset can not be less than zero", "offset");
        }
        if (length < 0) {
            throw new com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentException("Length can not be less than zero", "length");
        }

        double distance = this.length * offset;

        double[] dist = new double[1];
        AbstractGeometryValue segment = this.findSegment(distance, dist);

        double t = dist[0];
        // length is handed to the segment as given, not multiplied by the total length as offset
        // is.
        return segment.createSegment(t, length, moveToStart);
    }

    /**
     * dist is a one-element out parameter for the local parameter. With widths 10 and 30, a length
     * of 25 passes the first segment (sum 10), stops at the second (sum 40) and gives (30 - (40 -
     * 25)) / 30 = 0.5. A length of 50 runs past the end, takes the last segment and gives 40 / 30.
     * A zero-width segment gives 0.
     */
    private AbstractGeometryValue findSegment(double length, double[] dist) {
        AbstractGeometryValue segment = null;

        double currDist = 0;
        for (int index = 0; index < this.segments.size(); index++) {
            currDist += this.segments.get(index).getWidth();

            if (length <= currDist) {
                segment = this.segments.get(index);
                break;
            }
        }

        if (segment == null) {
            // Point is at the end
            segment = this.segments.get(this.segments.size() - 1);
        }

        dist[0] = segment.getWidth() != 0 ? (segment.getWidth() - (currDist - length)) / segment.getWidth() : 0;
        return segment;
    }

    private PointD toPoint(com.belvovio.redaction.internal.c.a.s.internal.drawing.PointF point) {
        return new PointD(point.getX(), point.getY());
    }

    @Override
    public Object clone() {
        return copy();
    }
}

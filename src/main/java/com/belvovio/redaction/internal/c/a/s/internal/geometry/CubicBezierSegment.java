/*
 * Stores a control point and an end point and, when drawn from a current point, emits them to a
 * PathSink as one cubic Bezier that traces the quadratic curve through those three points.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * @internal
 */
final class CubicBezierSegment extends PathSegment {
    /**
     * The first point.
     *
     */
    private PointD firstPoint;

    public final void setFirstPoint(PointD value) {
        value.copyTo(firstPoint);
    }

    /**
     * The second point.
     *
     */
    private PointD secondPoint;

    public final void setSecondPoint(PointD value) {
        value.copyTo(secondPoint);
    }

    /**
     * The fields are created before the setters run because each setter copies into the existing
     * point.
     */
    public CubicBezierSegment(PointD p1, PointD p2) {
        firstPoint = new PointD();
        secondPoint = new PointD();
        this.setFirstPoint(p1.copy());
        this.setSecondPoint(p2.copy());
    }

    @Override
    public PathSegment copy() {
        return new CubicBezierSegment(this.firstPoint.copy(), this.secondPoint.copy());
    }

    @Override
    PointD computePoint(PathSink sink, PointD reference) {
        double vx1 = this.firstPoint.getX() - reference.getX();
        double vy1 = this.firstPoint.getY() - reference.getY();
        double vx2 = this.secondPoint.getX() - reference.getX();
        double vy2 = this.secondPoint.getY() - reference.getY();

        // Degree elevation: control 1 is reference plus two thirds of (first - reference), and
        // control 2 adds a third of (second - reference). Example: reference (0,0), first (3,3),
        // second (6,0) gives (2,2) and (4,2).
        double sx = vx1 * 2.0 / 3.0;
        double sy = vy1 * 2.0 / 3.0;
        double ex = sx + vx2 / 3.0;
        double ey = sy + vy2 / 3.0;
        PointD p1 = new PointD(reference.getX() + sx, reference.getY() + sy);
        PointD p2 = new PointD(reference.getX() + ex, reference.getY() + ey);
        sink.cubicBezTo(reference.toPointF().toPoint(), p1.toPointF().toPoint(), p2.toPointF().toPoint(), secondPoint.toPointF().toPoint());
        // The stored end point itself is returned and becomes the next reference.
        return this.secondPoint;
    }

    @Override
    public Object clone() {
        return copy();
    }
}

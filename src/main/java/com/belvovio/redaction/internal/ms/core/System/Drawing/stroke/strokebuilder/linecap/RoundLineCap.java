/*
 * Shared geometry for round caps: a circle of radius halfWidth centred on a stroke end.
 * computeCirclePoints fixes the centre and topmost point, and drawPath traces the circle from that
 * top point. findCircleIntersection walks a stroke edge to the first segment whose line cuts the
 * circle. computeCirclePoints must run before the other two, which read the points it sets.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeItem;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.PointF;
import java.util.Iterator;

public abstract class RoundLineCap extends LineCapGeometry {

    protected PointF topPoint;
    protected PointF centerPoint;
    protected Intersection startIntersection;
    protected Intersection endIntersection;

    protected RoundLineCap(float lineWidth, StrokeBuilder strokeBuilder,
            PointF startThickPoint, PointF endThickPoint,
            PointF startThinPoint, PointF endThinPoint) {
        super(lineWidth, strokeBuilder, startThickPoint, endThickPoint, startThinPoint, endThinPoint);
    }

    protected void computeCirclePoints(PointF start, PointF end) {
        float halfWidth = super.halfWidth;
        float centerx = end.getX();
        float centery = end.getY();
        float topx = centerx;
        float topy = centery - halfWidth;
        this.centerPoint = new PointF(centerx, centery);
        this.topPoint = new PointF(topx, topy);
    }

    @Override
    public void drawPath() {
        // Circle drawn as four cubic Bezier arcs
        float bezierK = 0.5522848f;
        float halfWidth = super.halfWidth;
        // 0.5522848 is the usual handle-length factor for drawing a quarter circle as one cubic
        // Bezier; with halfWidth 2, delta is about 1.105.
        float delta = halfWidth * bezierK;
        float startx = this.topPoint.getX();
        float starty = this.topPoint.getY();
        super.builder.moveTo(startx, starty);
        // The arcs end at right (x+h, y+h), bottom (x, y+2h), left (x-h, y+h) and back at top;
        // with centre (10,10) and h 2 these are (12,10), (10,12), (8,10), (10,8).
        super.builder.addBezier(startx, starty, startx + delta, starty, startx + halfWidth, starty + halfWidth - delta, startx + halfWidth, starty + halfWidth);
        super.builder.addBezier(startx + halfWidth, starty + halfWidth, startx + halfWidth, starty + halfWidth + delta, startx + delta, starty + 2 * halfWidth, startx, starty + 2 * halfWidth);
        super.builder.addBezier(startx, starty + 2 * halfWidth, startx - delta, starty + 2 * halfWidth, startx - halfWidth, starty + halfWidth + delta, startx - halfWidth, starty + halfWidth);
        super.builder.addBezier(startx - halfWidth, starty + halfWidth, startx - halfWidth, starty + halfWidth - delta, startx - delta, starty, startx, starty);
    }

    /**
     * The first item only seeds the previous point, and each later item forms a segment with the
     * one before it. On a hit the index is one less than the number of items read: for A, B, C
     * with the hit on B to C, it is 2. Without a hit it is the count read, so an empty iterator
     * gives a null point and 0.
     */
    protected Intersection findCircleIntersection(Iterator<StrokeItem> strokeItemIterator) {
        PointF iterResult = null;
        PointF iterItemPrev = null;
        int index = 0;
        // Walk the segments until one crosses the circle
        while (iterResult == null && strokeItemIterator.hasNext()) {
            ++index;
            StrokeItem strokeItem = strokeItemIterator.next();
            PointF iterItem = strokeItem.getEndPoint();
            if (iterItemPrev != null) {
                PointF[] intersection = intersectLineCircle(iterItemPrev, iterItem, this.centerPoint, super.halfWidth);
                if (intersection.length > 0) {
                    // The last point is the farther one along p0 to p1; the whole line is tested,
                    // not only the span between the points.
                    iterResult = intersection[intersection.length - 1];

                    // Filter out NaNs
                    if (Float.isNaN(iterResult.getX()) || Float.isNaN(iterResult.getX())) {
                        // NaN appears when two consecutive points coincide, making a zero, and the
                        // walk then goes on.
                        iterResult = null;
                    }
                }
            }

            iterItemPrev = iterItem;
        }

        return new Intersection(iterResult, iterResult == null ? index : index - 1);
    }

    /**
     * Solves |p0 + s(p1 - p0) - center| = radius, whose roots are b2 minus or plus sqrt(b2^2 -
     * c/a). t0 and t1 hold these roots negated, so the points subtract them. For p0 (0,0), p1
     * (10,0), centre (5,0) and radius 2, b2 is 0.5 and the discriminant is 0.04, giving (3,0) then
     * (7,0).
     */
    private static PointF[] intersectLineCircle(PointF p0, PointF p1, PointF center, float radius) {
        float dx = p1.getX() - p0.getX();
        float dy = p1.getY() - p0.getY();
        float f = center.getX() - p0.getX();
        float g = center.getY() - p0.getY();
        float a = dx * dx + dy * dy;
        float b = dx * f + dy * g;
        float c = f * f + g * g - radius * radius;
        float b2 = b / a;
        float discriminant = b2 * b2 - c / a;
        // A negative value means the line misses the circle; zero means it touches the circle at
        // one point.
        if (discriminant < 0) {
            return new PointF[0];
        } else {
            float discriminantSqrt = (float) Math.sqrt(discriminant);
            float t0 = -b2 + discriminantSqrt;
            float t1 = -b2 - discriminantSqrt;
            PointF intersect0 = new PointF(p0.getX() - dx * t0, p0.getY() - dy * t0);
            if (discriminant == 0) {
                return new PointF[] { intersect0 };
            }

            PointF intersect1 = new PointF(p0.getX() - dx * t1, p0.getY() - dy * t1);
            return new PointF[] { intersect0, intersect1 };
        }
    }
}

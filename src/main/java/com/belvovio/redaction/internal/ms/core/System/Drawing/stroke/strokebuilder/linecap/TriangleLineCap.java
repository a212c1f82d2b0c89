/*
 * Shared geometry for triangular caps at a stroke end. computeTrianglePoints places innerPoint
 * behind the end toward start and outerPoint past the end. It also places leftPoint and rightPoint
 * across the line through the end. findIntersection tests a stroke edge against the segment from
 * innerPoint to a given point. computeTrianglePoints must run first, because findIntersection
 * reads innerPoint.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeItem;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.PointF;
import java.util.Iterator;

public abstract class TriangleLineCap extends LineCapGeometry {

    protected PointF outerPoint;
    protected PointF innerPoint;
    protected PointF leftPoint;
    protected PointF rightPoint;
    protected Intersection startIntersection;
    protected Intersection endIntersection;

    protected TriangleLineCap(float lineWidth, StrokeBuilder strokeBuilder,
            PointF startThickPoint, PointF endThickPoint,
            PointF startThinPoint, PointF endThinPoint) {
        super(lineWidth, strokeBuilder, startThickPoint, endThickPoint, startThinPoint, endThinPoint);
    }

    protected void computeTrianglePoints(PointF start, PointF end) {

        // Thin lines get a wider cap
        float multiplicationFactor = super.halfWidth <= 1
                ? (float) Math.sqrt(4.5)
                : 1;
        // A halfWidth of at most 1 is scaled by sqrt(4.5), so 1 becomes about 2.12, while 2 stays
        // 2.
        float halfWidth = super.halfWidth * multiplicationFactor;

        float ydiff = Math.abs(start.getY() - end.getY());
        float xdiff = Math.abs(start.getX() - end.getX());
        // If start equals end the length is zero and the direction becomes NaN.
        float axeslen = (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff);
        float ysin = ydiff / axeslen;
        float xcos = xdiff / axeslen;
        float yshift = halfWidth * ysin;
        float xshift = halfWidth * xcos;

        float startx = end.getX();
        float starty = end.getY();
        // All points are measured from end; with start (0,0), end (10,0) and halfWidth 2, far1 is
        // (8,0) and far2 is (12,0).
        float far1x = start.getX() < end.getX() ? startx - xshift : startx + xshift;
        float far1y = start.getY() < end.getY() ? starty - yshift : starty + yshift;
        float far2x = start.getX() < end.getX() ? startx + xshift : startx - xshift;
        float far2y = start.getY() < end.getY() ? starty + yshift : starty - yshift;

        // Get left and right - their concrete position depends on start-end points direction
        PointF diff = new PointF(startx - far1x, starty - far1y);
        // diffpoint is perpendicular to diff, or (0,1) when diff is horizontal, as with (2,0)
        // here. The else branches then put leftPoint at (10+xshiftp, yshiftp) and rightPoint at
        // (10-xshiftp, -yshiftp).
        PointF diffpoint = diff.getY() == 0
                ? new PointF(-diff.getY() / diff.getX(), 1)
                : new PointF(1, -diff.getX() / diff.getY());
        PointF shift = scaleTo(diffpoint, halfWidth);
        float xshiftp = Math.abs(shift.getX());
        float yshiftp = Math.abs(shift.getY());

        if (diff.getX() > 0) {
            if (diff.getY() > 0) {
                this.leftPoint = new PointF(startx - xshiftp, starty + yshiftp);
                this.rightPoint = new PointF(startx + xshiftp, starty - yshiftp);
            } else {
                this.leftPoint = new PointF(startx + xshiftp, starty + yshiftp);
                this.rightPoint = new PointF(startx - xshiftp, starty - yshiftp);
            }
        } else {
            if (diff.getY() > 0) {
                this.leftPoint = new PointF(startx - xshiftp, starty - yshiftp);
                this.rightPoint = new PointF(startx + xshiftp, starty + yshiftp);
            } else {
                this.leftPoint = new PointF(startx + xshiftp, starty - yshiftp);
                this.rightPoint = new PointF(startx - xshiftp, starty + yshiftp);
            }
        }

        // The tip lies past the end, away from start; innerPoint is the notch the arrowhead caps
        // draw through.
        this.outerPoint = new PointF(far2x, far2y);
        this.innerPoint = new PointF(far1x, far1y);
    }

    /**
     * The arrowhead caps pass leftPoint or rightPoint as iterItem.
     */
    protected Intersection findIntersection(PointF iterItem, Iterator<StrokeItem> strokeItemIterator) {
        return findIntersection(this.innerPoint, iterItem, strokeItemIterator);
    }
}

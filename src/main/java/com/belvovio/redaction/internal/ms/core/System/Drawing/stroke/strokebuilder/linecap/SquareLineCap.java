/*
 * Shared geometry for square caps: a rectangle centred on a stroke end and laid along the
 * direction from start to end. computeSquarePoints sets the four corners. findSquareIntersection
 * tests a stroke edge against the side through corner1 and corner3, the side nearer start, using
 * findIntersection. computeSquarePoints must run first.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeItem;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.PointF;
import java.util.Iterator;

public abstract class SquareLineCap extends LineCapGeometry {

    /**
     * corner1 and corner2 lie on one side of the line and corner3 and corner4 on the other;
     * corners 1 and 3 flank terminal1, and corners 2 and 4 flank terminal2.
     */
    protected PointF corner1;
    protected PointF corner2;
    protected PointF corner3;
    protected PointF corner4;
    protected Intersection startIntersection;
    protected Intersection endIntersection;

    protected SquareLineCap(float lineWidth, StrokeBuilder strokeBuilder,
            PointF startThickPoint, PointF endThickPoint,
            PointF startThinPoint, PointF endThinPoint) {
        super(lineWidth, strokeBuilder, startThickPoint, endThickPoint, startThinPoint, endThinPoint);
    }

    protected void computeSquarePoints(PointF start, PointF end) {

        // Half the rectangle's length along the line is three quarters of halfWidth, so halfWidth
        // 4 gives 3.
        float halfDiagonal = 1.5f * super.halfWidth / 2;

        float ydiff = Math.abs(start.getY() - end.getY());
        float xdiff = Math.abs(start.getX() - end.getX());
        // The direction components are absolute values, so the comparisons below supply the signs;
        // if start equals end the length is zero and they become NaN.
        float axeslen = (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff);
        float ysin = ydiff / axeslen;
        float xcos = xdiff / axeslen;
        float yTerminalShift = halfDiagonal * ysin;
        float xTerminalShift = halfDiagonal * xcos;

        float startx = end.getX();
        float starty = end.getY();
        // terminal1 is end moved halfDiagonal back toward start, and terminal2 is end moved the
        // same distance past it. Start (0,0), end (10,0) and halfWidth 4 give (7,0) and (13,0).
        float terminal1x =
                (start.getX() < end.getX()) ? startx - xTerminalShift : startx + xTerminalShift;
        float terminal1y =
                (start.getY() < end.getY()) ? starty - yTerminalShift : starty + yTerminalShift;
        float terminal2x =
                (start.getX() < end.getX()) ? startx + xTerminalShift : startx - xTerminalShift;
        float terminal2y =
                (start.getY() < end.getY()) ? starty + yTerminalShift : starty - yTerminalShift;

        // Corner positions depend on start-end points direction
        PointF diff = new PointF(startx - terminal1x, starty - terminal1y);
        // diffpoint is perpendicular to diff: (1, -dx/dy), or (0,1) when diff is horizontal, as
        // with (3,0) in the example.
        PointF diffpoint = diff.getY() == 0
                ? new PointF(-diff.getY() / diff.getX(), 1)
                : new PointF(1, -diff.getX() / diff.getY());
        PointF shift = scaleTo(diffpoint, halfDiagonal);
        float xshift = Math.abs(shift.getX());
        float yshift = Math.abs(shift.getY());
        // The branches restore a perpendicular's signs from diff's quadrant, e.g. both components
        // positive give offset (-xshift, +yshift) for corners 1 and 2; diff with x exactly 0 takes
        // the outer else.
        if (diff.getX() > 0) {
            if (diff.getY() > 0) {
                this.corner1 = new PointF(terminal1x - xshift, terminal1y + yshift);
                this.corner2 = new PointF(terminal2x - xshift, terminal2y + yshift);
                this.corner3 = new PointF(terminal1x + xshift, terminal1y - yshift);
                this.corner4 = new PointF(terminal2x + xshift, terminal2y - yshift);
            } else {
                this.corner1 = new PointF(terminal1x + xshift, terminal1y + yshift);
                this.corner2 = new PointF(terminal2x + xshift, terminal2y + yshift);
                this.corner3 = new PointF(terminal1x - xshift, terminal1y - yshift);
                this.corner4 = new PointF(terminal2x - xshift, terminal2y - yshift);
            }
        } else {
            if (diff.getY() > 0) {
                this.corner1 = new PointF(terminal1x - xshift, terminal1y - yshift);
                this.corner2 = new PointF(terminal2x - xshift, terminal2y - yshift);
                this.corner3 = new PointF(terminal1x + xshift, terminal1y + yshift);
                this.corner4 = new PointF(terminal2x + xshift, terminal2y + yshift);
            } else {
                this.corner1 = new PointF(terminal1x + xshift, terminal1y - yshift);
                this.corner2 = new PointF(terminal2x + xshift, terminal2y - yshift);
                this.corner3 = new PointF(terminal1x - xshift, terminal1y + yshift);
                this.corner4 = new PointF(terminal2x - xshift, terminal2y + yshift);
            }
        }
    }

    protected Intersection findSquareIntersection(Iterator<StrokeItem> strokeItemIterator) {
        return findIntersection(this.corner1, this.corner3, strokeItemIterator);
    }
}

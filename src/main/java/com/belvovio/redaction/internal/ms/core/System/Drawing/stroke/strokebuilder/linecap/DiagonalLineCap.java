/*
 * Caps the back end of a stroke with a two-segment line through a centre point. initialize gets
 * the cap points from point4 and point3 and swaps the left and right corners. It then uses
 * findCapIntersection on each back edge of backCopy, walked backwards, and trims the builder's
 * back edges at the indices found. clipEndpoints joins the edges to any meeting points, and
 * drawPath draws the cap. initialize must run before the other two, which read its intersections.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.PointF;

public class DiagonalLineCap extends LineCapBase {

    public DiagonalLineCap(float halfWidth, StrokeBuilder strokeBuilder, PointF startThickPoint,
            PointF endThickPoint, PointF startThinPoint, PointF endThinPoint) {

        super(halfWidth, strokeBuilder, startThickPoint, endThickPoint, startThinPoint, endThinPoint);
    }

    @Override
    public void initialize() {

        super.computeCapPoints(super.point4, super.point3);
        super.swapPoints(super.leftCorner, super.rightCorner);

        super.startIntersection = findCapIntersection(super.backCopy.getLeft().backwardIterator());
        super.endIntersection = findCapIntersection(super.backCopy.getRight().backwardIterator());
        super.trimBack(super.builder.getBack().getLeft(), super.startIntersection.getIndex());
        super.trimBack(super.builder.getBack().getRight(), super.endIntersection.getIndex());
    }

    @Override
    public void clipEndpoints() {
        // A null point means that edge never met the cap, so no join is added for it.
        if (super.startIntersection.getPoint() != null) {
            super.builder.lineTo(super.startIntersection.getPoint().getX(), super.startIntersection.getPoint().getY());
        }
        if (super.endIntersection.getPoint() != null) {
            super.builder.clipBackRight(super.endIntersection.getPoint().getX(), super.endIntersection.getPoint().getY());
        }
    }

    @Override
    public void drawPath() {
        super.builder.moveTo(super.leftCorner.getX(), super.leftCorner.getY());
        super.builder.lineTo(super.center.getX(), super.center.getY());
        super.builder.lineTo(super.rightCorner.getX(), super.rightCorner.getY());
    }
}

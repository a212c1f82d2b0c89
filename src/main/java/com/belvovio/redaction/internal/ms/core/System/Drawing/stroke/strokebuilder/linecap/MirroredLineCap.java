/*
 * Caps the front end of a stroke with lines through the cap's corners and centre. initialize gets
 * the cap points from point2 and point1. It uses findCapIntersection on each front edge of
 * frontCopy, walked forwards, and trims the builder's front edges at the indices found.
 * clipEndpoints clips each front edge to its meeting point when one exists, and drawPath draws the
 * cap. initialize must run before the other two, which read its intersections.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.PointF;

public class MirroredLineCap extends LineCapBase {

    public MirroredLineCap(float halfWidth, StrokeBuilder strokeBuilder, PointF startThickPoint,
            PointF endThickPoint, PointF startThinPoint, PointF endThinPoint) {

        super(halfWidth, strokeBuilder, startThickPoint, endThickPoint, startThinPoint, endThinPoint);
    }

    @Override
    public void initialize() {

        super.computeCapPoints(super.point2, super.point1);

        super.startIntersection = findCapIntersection(super.frontCopy.getLeft().forwardIterator());
        super.endIntersection = findCapIntersection(super.frontCopy.getRight().forwardIterator());
        super.trimFront(super.builder.getFront().getLeft(), super.startIntersection.getIndex());
        super.trimFront(super.builder.getFront().getRight(), super.endIntersection.getIndex());
    }

    @Override
    public void clipEndpoints() {
        if (super.startIntersection.getPoint() != null) {
            super.builder.clipFrontLeft(super.startIntersection.getPoint().getX(), super.startIntersection.getPoint().getY());
        }
        if (super.endIntersection.getPoint() != null) {
            super.builder.clipFrontRight(super.endIntersection.getPoint().getX(), super.endIntersection.getPoint().getY());
        }
    }

    @Override
    public void drawPath() {
        // The order is left corner, right corner, then centre, whereas the back-end diagonal cap
        // passes through the centre between the corners.
        super.builder.moveTo(super.leftCorner.getX(), super.leftCorner.getY());
        super.builder.lineTo(super.rightCorner.getX(), super.rightCorner.getY());
        super.builder.lineTo(super.center.getX(), super.center.getY());
    }
}

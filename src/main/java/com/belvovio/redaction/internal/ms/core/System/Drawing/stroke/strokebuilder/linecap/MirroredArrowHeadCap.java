/*
 * Draws the notched arrowhead at the front end of a stroke instead of the back. initialize builds
 * the triangle on point1, using the direction from point2 to point1. It walks each front edge of
 * frontCopy forwards to where it first meets the head and trims the builder's front edges at those
 * indices. clipEndpoints clips the front edges to the meeting points, and drawPath outlines the
 * head. initialize must run first, because the other two read startIntersection and
 * endIntersection.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.PointF;

public class MirroredArrowHeadCap extends TriangleLineCap {

    public MirroredArrowHeadCap(float halfWidth, StrokeBuilder strokeBuilder, PointF startThickPoint,
            PointF endThickPoint, PointF startThinPoint, PointF endThinPoint) {

        super(halfWidth, strokeBuilder, startThickPoint, endThickPoint, startThinPoint, endThinPoint);
    }

    @Override
    public void initialize() {
        // Unlike the back-end arrowhead, left and right are not swapped here, and drawPath starts
        // from rightPoint instead.
        super.computeTrianglePoints(super.point2, super.point1);

        super.startIntersection = findIntersection(super.leftPoint, super.frontCopy.getLeft().forwardIterator());
        super.endIntersection = findIntersection(super.rightPoint, super.frontCopy.getRight().forwardIterator());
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
        super.builder.moveTo(super.rightPoint.getX(), super.rightPoint.getY());
        super.builder.lineTo(super.outerPoint.getX(), super.outerPoint.getY());
        super.builder.lineTo(super.leftPoint.getX(), super.leftPoint.getY());
        super.builder.lineTo(super.innerPoint.getX(), super.innerPoint.getY());
    }
}

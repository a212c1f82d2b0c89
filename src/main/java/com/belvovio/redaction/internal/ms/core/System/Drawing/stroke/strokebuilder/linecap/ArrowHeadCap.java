/*
 * Draws a notched triangular arrowhead at the back end of a stroke. initialize builds the triangle
 * on point3, using the direction from point4 to point3. It walks each back edge of backCopy
 * backwards to where it first meets the head and trims the builder's back edges at those indices.
 * clipEndpoints joins the edges to the meeting points, and drawPath outlines the head. initialize
 * must run first, because the other two read startIntersection and endIntersection.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.compat.dotnet.ms.System.Drawing.PointF;

public class ArrowHeadCap extends TriangleLineCap {

    public ArrowHeadCap(float halfWidth, StrokeBuilder strokeBuilder, PointF startThickPoint,
            PointF endThickPoint, PointF startThinPoint, PointF endThinPoint) {

        super(halfWidth, strokeBuilder, startThickPoint, endThickPoint, startThinPoint, endThinPoint);
    }

    @Override
    public void initialize() {
        // The head is centred on point3, with outerPoint beyond it and innerPoint back toward
        // point4.
        super.computeTrianglePoints(super.point4, super.point3);
        super.swapPoints(super.leftPoint, super.rightPoint);

        super.startIntersection = findIntersection(super.leftPoint, super.backCopy.getLeft().backwardIterator());
        super.endIntersection = findIntersection(super.rightPoint, super.backCopy.getRight().backwardIterator());
        trimBack(super.builder.getBack().getLeft(), super.startIntersection.getIndex());
        trimBack(super.builder.getBack().getRight(), super.endIntersection.getIndex());
    }

    @Override
    public void clipEndpoints() {
        if (super.startIntersection.getPoint() != null) {
            super.builder.lineTo(super.startIntersection.getPoint().getX(), super.startIntersection.getPoint().getY());
        }
        if (super.endIntersection.getPoint() != null) {
            super.builder.clipBackRight(super.endIntersection.getPoint().getX(), super.endIntersection.getPoint().getY());
        }
    }

    @Override
    public void drawPath() {
        // The outline goes left, tip, right, then the notch at innerPoint.
        super.builder.moveTo(super.leftPoint.getX(), super.leftPoint.getY());
        super.builder.lineTo(super.outerPoint.getX(), super.outerPoint.getY());
        super.builder.lineTo(super.rightPoint.getX(), super.rightPoint.getY());
        super.builder.lineTo(super.innerPoint.getX(), super.innerPoint.getY());
    }
}

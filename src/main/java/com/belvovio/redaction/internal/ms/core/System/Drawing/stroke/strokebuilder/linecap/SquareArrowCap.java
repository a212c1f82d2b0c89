/*
 * Square arrow cap for the end of a stroke. initialize computes the square from point4 toward
 * point3 and passes corner pairs to swapPoints. It then intersects the square with the last
 * segment of each side of backCopy and trims the end outline at those indices. clipEndpoints
 * appends any intersection points, and drawPath outlines the corners, so both depend on initialize
 * running first.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class SquareArrowCap extends SquareLineCap
{
    public SquareArrowCap(float penWidth, StrokeBuilder strokeBuilder, PointF point1, PointF point2, PointF point3, PointF point4)
    {
        super(penWidth, strokeBuilder, point1, point2, point3, point4);
    }

    @Override
    public void initialize()
    {
        this.computeSquarePoints(this.point4, this.point3);
        // Corner pairs 1/3 and 2/4 go through swapPoints before the intersection search.
        // MirroredSquareArrowCap skips this step.
        this.swapPoints(this.corner1, this.corner3);
        this.swapPoints(this.corner2, this.corner4);
        // This end searches the last segment of each backCopy side, while RoundArrowCap searches
        // the first.
        this.startIntersection = this.findSquareIntersection(this.backCopy.getLeftSide().getLastSegment());
        this.endIntersection = this.findSquareIntersection(this.backCopy.getRightSide().getLastSegment());
        this.trimEnd(this.builder.getEndOutline().getLeftSide(), this.startIntersection.getSegmentIndex());
        this.trimEnd(this.builder.getEndOutline().getRightSide(), this.endIntersection.getSegmentIndex());
    }

    @Override
    public void clipEndpoints()
    {
        if (this.startIntersection.getPoint() != null)
        {
            this.builder.lineTo(this.startIntersection.getPoint().getX(), this.startIntersection.getPoint().getY());
        }

        if (this.endIntersection.getPoint() != null)
        {
            this.builder.lineToRight(this.endIntersection.getPoint().getX(), this.endIntersection.getPoint().getY());
        }

    }

    @Override
    public void drawPath()
    {
        // Walks corners 1, 2, 4, 3; the mirrored class walks the same four in reverse.
        this.builder.moveTo(this.corner1.getX(), this.corner1.getY());
        this.builder.lineTo(this.corner2.getX(), this.corner2.getY());
        this.builder.lineTo(this.corner4.getX(), this.corner4.getY());
        this.builder.lineTo(this.corner3.getX(), this.corner3.getY());
    }
}

/*
 * Square arrow cap for the start of a stroke, the counterpart of SquareArrowCap. initialize
 * computes the square from point2 toward point1, intersects it with the first segment of each side
 * of frontCopy, and trims the start outline at those segment indices. clipEndpoints prepends any
 * intersection points, and drawPath outlines the corners. Unlike the forward end, this end passes
 * no corners to swapPoints.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class MirroredSquareArrowCap extends SquareLineCap
{
    public MirroredSquareArrowCap(float penWidth, StrokeBuilder strokeBuilder, PointF point1, PointF point2, PointF point3, PointF point4)
    {
        super(penWidth, strokeBuilder, point1, point2, point3, point4);
    }

    @Override
    public void initialize()
    {
        this.computeSquarePoints(this.point2, this.point1);
        this.startIntersection = this.findSquareIntersection(this.frontCopy.getLeftSide().getFirstSegment());
        this.endIntersection = this.findSquareIntersection(this.frontCopy.getRightSide().getFirstSegment());
        this.trimStart(this.builder.getStartOutline().getLeftSide(), this.startIntersection.getSegmentIndex());
        this.trimStart(this.builder.getStartOutline().getRightSide(), this.endIntersection.getSegmentIndex());
    }

    @Override
    public void clipEndpoints()
    {
        // Each side is skipped when its intersection point is null.
        if (this.startIntersection.getPoint() != null)
        {
            this.builder.prependLeft(this.startIntersection.getPoint().getX(), this.startIntersection.getPoint().getY());
        }

        if (this.endIntersection.getPoint() != null)
        {
            this.builder.prependRight(this.endIntersection.getPoint().getX(), this.endIntersection.getPoint().getY());
        }

    }

    @Override
    public void drawPath()
    {
        // This is SquareArrowCap's corner order 1, 2, 4, 3 walked backwards.
        this.builder.moveTo(this.corner3.getX(), this.corner3.getY());
        this.builder.lineTo(this.corner4.getX(), this.corner4.getY());
        this.builder.lineTo(this.corner2.getX(), this.corner2.getY());
        this.builder.lineTo(this.corner1.getX(), this.corner1.getY());
    }
}

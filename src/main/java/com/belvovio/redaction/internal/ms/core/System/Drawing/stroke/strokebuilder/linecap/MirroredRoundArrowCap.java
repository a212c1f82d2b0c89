/*
 * Round arrow cap for the start of a stroke. initialize builds the circle from point2 toward
 * point1 and intersects it with the first segment of each side of frontCopy. It then trims the
 * builder's start outline on both sides at those segment indices. clipEndpoints prepends the
 * intersection points it finds to the left and right outlines, so it depends on initialize having
 * stored them.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class MirroredRoundArrowCap extends RoundLineCap
{
    public MirroredRoundArrowCap(float penWidth, StrokeBuilder strokeBuilder, PointF point1, PointF point2, PointF point3, PointF point4)
    {
        super(penWidth, strokeBuilder, point1, point2, point3, point4);
    }

    @Override
    public void initialize()
    {
        this.computeCirclePoints(this.point2, this.point1);
        this.startIntersection = this.findCircleIntersection(this.frontCopy.getLeftSide().getFirstSegment());
        this.endIntersection = this.findCircleIntersection(this.frontCopy.getRightSide().getFirstSegment());
        this.trimStart(this.builder.getStartOutline().getLeftSide(), this.startIntersection.getSegmentIndex());
        this.trimStart(this.builder.getStartOutline().getRightSide(), this.endIntersection.getSegmentIndex());
    }

    @Override
    public void clipEndpoints()
    {
        // A null point means no intersection was found, so that side gets nothing prepended. The
        // trim from initialize still applies.
        if (this.startIntersection.getPoint() != null)
        {
            this.builder.prependLeft(this.startIntersection.getPoint().getX(), this.startIntersection.getPoint().getY());
        }

        if (this.endIntersection.getPoint() != null)
        {
            this.builder.prependRight(this.endIntersection.getPoint().getX(), this.endIntersection.getPoint().getY());
        }

    }
}

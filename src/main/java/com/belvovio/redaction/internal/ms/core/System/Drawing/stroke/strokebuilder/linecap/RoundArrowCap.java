/*
 * Round arrow cap for the end of a stroke. initialize builds the circle from point4 toward point3
 * and intersects it with the first segment of each side of backCopy. It then trims the builder's
 * end outline at those segment indices. clipEndpoints extends the left outline with lineTo and the
 * right with lineToRight to each intersection found, reading the fields that initialize sets.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class RoundArrowCap extends RoundLineCap
{
    public RoundArrowCap(float penWidth, StrokeBuilder strokeBuilder, PointF point1, PointF point2, PointF point3, PointF point4)
    {
        super(penWidth, strokeBuilder, point1, point2, point3, point4);
    }

    @Override
    public void initialize()
    {
        this.computeCirclePoints(this.point4, this.point3);
        this.startIntersection = this.findCircleIntersection(this.backCopy.getLeftSide().getFirstSegment());
        this.endIntersection = this.findCircleIntersection(this.backCopy.getRightSide().getFirstSegment());
        this.trimEnd(this.builder.getEndOutline().getLeftSide(), this.startIntersection.getSegmentIndex());
        this.trimEnd(this.builder.getEndOutline().getRightSide(), this.endIntersection.getSegmentIndex());
    }

    @Override
    public void clipEndpoints()
    {
        // A null point leaves that side ending where the trim in initialize left it.
        if (this.startIntersection.getPoint() != null)
        {
            this.builder.lineTo(this.startIntersection.getPoint().getX(), this.startIntersection.getPoint().getY());
        }

        if (this.endIntersection.getPoint() != null)
        {
            this.builder.lineToRight(this.endIntersection.getPoint().getX(), this.endIntersection.getPoint().getY());
        }

    }
}

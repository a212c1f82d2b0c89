/*
 * Draws a triangular arrow cap as an open two-segment path on the builder: a tip beyond the
 * stroke's end point and two base corners beside it. initialize chooses the end (point1 approached
 * from point2 when reversed, point3 approached from point4 otherwise) and fills the three point
 * fields. drawPath then reads those fields, so the calls must come in that order. clipEndpoints
 * does nothing, so the stroke outline is not trimmed.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class TriangleArrowCap extends LineCapGeometry
{
    private boolean reversed;
    /**
     * All three points are null until initialize runs computeCapPoints.
     */
    private PointF outerPoint;
    private PointF leftPoint;
    private PointF rightPoint;

    protected TriangleArrowCap(boolean reversed, float penWidth, StrokeBuilder builder, PointF point1, PointF point2, PointF point3, PointF point4)
    {
        super(penWidth, builder, point1, point2, point3, point4);
        this.reversed = reversed;
    }

    @Override
    public void initialize()
    {
        if (this.reversed)
        {
            this.computeCapPoints(this.point2, this.point1);
        }
        else
        {
            this.computeCapPoints(this.point4, this.point3);
            // Only the forward end passes its base corners to swapPoints.
            this.swapPoints(this.leftPoint, this.rightPoint);
        }

    }

    @Override
    public void clipEndpoints()
    {
    }

    @Override
    public void drawPath()
    {
        // Both branches go base corner, tip, base corner, and differ only in which corner comes
        // first.
        if (this.reversed)
        {
            this.builder.moveTo(this.rightPoint.getX(), this.rightPoint.getY());
            this.builder.lineTo(this.outerPoint.getX(), this.outerPoint.getY());
            this.builder.lineTo(this.leftPoint.getX(), this.leftPoint.getY());
        }
        else
        {
            this.builder.moveTo(this.leftPoint.getX(), this.leftPoint.getY());
            this.builder.lineTo(this.outerPoint.getX(), this.outerPoint.getY());
            this.builder.lineTo(this.rightPoint.getX(), this.rightPoint.getY());
        }

    }

    // Computes the tip beyond point2 and the two base corners of the triangle.
    private void computeCapPoints(PointF point1, PointF point2)
    {
        // The tip distance and the perpendicular length both come from halfWidth / 2. Coincident
        // input points give a zero length, and then sin and cos are NaN.
        float offset = this.halfWidth / 2.0F;
        float dy = Math.abs(point1.getY() - point2.getY());
        float dx = Math.abs(point1.getX() - point2.getX());
        float length = (float)Math.sqrt(dx * dx + dy * dy);
        float sin = dy / length;
        float cos = dx / length;
        float offsetY = offset * sin;
        float offsetX = offset * cos;
        // The tip steps offset beyond point2, away from point1. The base steps the same amount
        // back, so it lands on point2 itself. Example: point1 (0,0), point2 (10,0) and halfWidth 4
        // give offset 2, tip (12,0), base (10,0) and axis (2,0).
        float tipX = point1.getX() < point2.getX() ? point2.getX() + offsetX : point2.getX() - offsetX;
        float tipY = point1.getY() < point2.getY() ? point2.getY() + offsetY : point2.getY() - offsetY;
        float baseX = point1.getX() < point2.getX() ? tipX - offsetX : tipX + offsetX;
        float baseY = point1.getY() < point2.getY() ? tipY - offsetY : tipY + offsetY;
        PointF axis = new PointF(tipX - baseX, tipY - baseY);
        // An axis with zero y takes the vertical vector (-0/x, 1). Otherwise (1, -x/y) is used,
        // whose dot product with the axis is zero.
        PointF perpendicular = scaleTo(axis.getY() == 0.0F ? new PointF(-axis.getY() / axis.getX(), 1.0F) : new PointF(1.0F, -axis.getX() / axis.getY()), this.halfWidth / 2.0F);
        float perpX = Math.abs(perpendicular.getX());
        float perpY = Math.abs(perpendicular.getY());
        // The axis quadrant sets the signs of the perpendicular magnitudes, so leftPoint and
        // rightPoint fall on opposite sides of the base. In the example above, axis (2,0) takes
        // the x > 0, y <= 0 branch: leftPoint is (10 + perpX, perpY) and rightPoint is (10 -
        // perpX, -perpY).
        if (axis.getX() > 0.0F)
        {
            if (axis.getY() > 0.0F)
            {
                this.leftPoint = new PointF(baseX - perpX, baseY + perpY);
                this.rightPoint = new PointF(baseX + perpX, baseY - perpY);
            }
            else
            {
                this.leftPoint = new PointF(baseX + perpX, baseY + perpY);
                this.rightPoint = new PointF(baseX - perpX, baseY - perpY);
            }
        }
        else if (axis.getY() > 0.0F)
        {
            this.leftPoint = new PointF(baseX - perpX, baseY - perpY);
            this.rightPoint = new PointF(baseX + perpX, baseY + perpY);
        }
        else
        {
            this.leftPoint = new PointF(baseX + perpX, baseY - perpY);
            this.rightPoint = new PointF(baseX - perpX, baseY + perpY);
        }

        this.outerPoint = new PointF(tipX, tipY);
    }
}

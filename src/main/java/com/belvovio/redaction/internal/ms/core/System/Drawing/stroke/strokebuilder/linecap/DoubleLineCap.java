/*
 * Builds a rectangular cap around one end point of the stroke. It reaches offset (halfWidth / 2)
 * back along the line and the same distance beyond the point, with its sides offset by the
 * perpendicular that scaleTo builds from offset. initialize chooses the end and fills the four
 * corner fields, then drawPath walks three sides of that rectangle on the builder, so initialize
 * must run first. The reversed flag selects both the end (point1 approached from point2, or point3
 * approached from point4) and the drawing order.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class DoubleLineCap extends LineCapGeometry
{
    private boolean reversed;
    /**
     * The corners are set only by computeCapPoints. They stay null until initialize runs, and
     * drawPath dereferences them.
     */
    protected PointF corner1;
    protected PointF corner2;
    protected PointF corner3;
    protected PointF corner4;

    public DoubleLineCap(boolean reversed, float penWidth, StrokeBuilder builder, PointF point1, PointF point2, PointF point3, PointF point4)
    {
        super(penWidth, builder, point1, point2, point3, point4);
        this.reversed = reversed;
    }

    @Override
    public void initialize()
    {
        // The reversed cap sits on point1, with the line taken from point2. The forward cap sits
        // on point3, with the line from point4, and only its corner pairs 1/3 and 2/4 are then
        // passed to swapPoints.
        if (this.reversed)
        {
            this.computeCapPoints(this.point2, this.point1);
        }
        else
        {
            this.computeCapPoints(this.point4, this.point3);
            this.swapPoints(this.corner1, this.corner3);
            this.swapPoints(this.corner2, this.corner4);
        }

    }

    @Override
    public void clipEndpoints()
    {
    }

    @Override
    public void drawPath()
    {
        // Each branch visits inner, outer, outer, inner, leaving the inner edge open. The forward
        // order 1, 2, 4, 3 and the reversed order 3, 4, 2, 1 trace the same outline in opposite
        // directions.
        if (this.reversed)
        {
            this.builder.moveTo(this.corner3.getX(), this.corner3.getY());
            this.builder.lineTo(this.corner4.getX(), this.corner4.getY());
            this.builder.lineTo(this.corner2.getX(), this.corner2.getY());
            this.builder.lineTo(this.corner1.getX(), this.corner1.getY());
        }
        else
        {
            this.builder.moveTo(this.corner1.getX(), this.corner1.getY());
            this.builder.lineTo(this.corner2.getX(), this.corner2.getY());
            this.builder.lineTo(this.corner4.getX(), this.corner4.getY());
            this.builder.lineTo(this.corner3.getX(), this.corner3.getY());
        }

    }

    // Computes the four corners of the cap rectangle centred on point2, along the line from point1.
    protected void computeCapPoints(PointF point1, PointF point2)
    {
        float offset = this.halfWidth / 2.0F;
        // The absolute differences drop the signs, and the point1 < point2 tests below restore
        // them. An equal coordinate takes the else branch, which does no harm because that offset
        // component is then zero. Coincident points give a zero length, so sin and cos come out
        // NaN.
        float dy = Math.abs(point1.getY() - point2.getY());
        float dx = Math.abs(point1.getX() - point2.getX());
        float length = (float)Math.sqrt(dx * dx + dy * dy);
        float sin = dy / length;
        float cos = dx / length;
        float offsetY = offset * sin;
        float offsetX = offset * cos;
        float endX = point2.getX();
        float endY = point2.getY();
        // Example: point1 (0,0), point2 (10,0) and halfWidth 4 give offset 2, inner (8,0), outer
        // (12,0) and axis (2,0). That axis takes the x > 0, y <= 0 branch, which puts corner1 and
        // corner2 at plus the perpendicular and corner3 and corner4 at minus it.
        float innerX = point1.getX() < point2.getX() ? endX - offsetX : endX + offsetX;
        float innerY = point1.getY() < point2.getY() ? endY - offsetY : endY + offsetY;
        float outerX = point1.getX() < point2.getX() ? endX + offsetX : endX - offsetX;
        float outerY = point1.getY() < point2.getY() ? endY + offsetY : endY - offsetY;
        PointF axis = new PointF(endX - innerX, endY - innerY);
        // An axis with zero y gets the vertical vector (-0/x, 1). Any other axis gets (1, -x/y),
        // whose dot product with the axis is x - x = 0.
        PointF perpendicular = scaleTo(axis.getY() == 0.0F ? new PointF(-axis.getY() / axis.getX(), 1.0F) : new PointF(1.0F, -axis.getX() / axis.getY()), offset);
        // Only the magnitudes are kept, and the quadrant tests pick the signs. Corner1 and corner2
        // share one side of the axis and corner3 and corner4 the other, with the odd corners at
        // inner and the even ones at outer.
        float perpX = Math.abs(perpendicular.getX());
        float perpY = Math.abs(perpendicular.getY());
        if (axis.getX() > 0.0F)
        {
            if (axis.getY() > 0.0F)
            {
                this.corner1 = new PointF(innerX - perpX, innerY + perpY);
                this.corner2 = new PointF(outerX - perpX, outerY + perpY);
                this.corner3 = new PointF(innerX + perpX, innerY - perpY);
                this.corner4 = new PointF(outerX + perpX, outerY - perpY);
            }
            else
            {
                this.corner1 = new PointF(innerX + perpX, innerY + perpY);
                this.corner2 = new PointF(outerX + perpX, outerY + perpY);
                this.corner3 = new PointF(innerX - perpX, innerY - perpY);
                this.corner4 = new PointF(outerX - perpX, outerY - perpY);
            }
        }
        else if (axis.getY() > 0.0F)
        {
            this.corner1 = new PointF(innerX - perpX, innerY - perpY);
            this.corner2 = new PointF(outerX - perpX, outerY - perpY);
            this.corner3 = new PointF(innerX + perpX, innerY + perpY);
            this.corner4 = new PointF(outerX + perpX, outerY + perpY);
        }
        else
        {
            this.corner1 = new PointF(innerX + perpX, innerY - perpY);
            this.corner2 = new PointF(outerX + perpX, outerY - perpY);
            this.corner3 = new PointF(innerX - perpX, innerY + perpY);
            this.corner4 = new PointF(outerX - perpX, outerY + perpY);
        }

    }
}

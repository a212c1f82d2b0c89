/*
 * Emits a round cap as a half circle made of two cubic Bézier quarter arcs on the shared stroke
 * builder. The reversed end is centred on point1 and starts from the negated direction vector; the
 * other end is centred on point3, possibly shifted, and starts from the normal vector. The radius
 * is the length of that vector, not a value derived from penWidth here. Only drawPath touches the
 * builder, because initialize and clipEndpoints are empty.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class ArcLineCap extends LineCapGeometry
{
    private boolean reversed;
    private PointF direction;
    private PointF normal;
    private int offsetSteps;

    public ArcLineCap(boolean reversed, float penWidth, StrokeBuilder builder, PointF point1, PointF point2, PointF point3, PointF point4, PointF direction, PointF normal, int offsetSteps)
    {
        super(penWidth, builder, point1, point2, point3, point4);
        this.reversed = reversed;
        this.direction = direction;
        this.normal = normal;
        this.offsetSteps = offsetSteps;
    }

    @Override
    public void initialize()
    {
    }

    @Override
    public void clipEndpoints()
    {
    }

    @Override
    public void drawPath()
    {
        if (this.reversed)
        {
            this.drawCapCurve(this.point1.getX(), this.point1.getY(), -this.direction.getX(), -this.direction.getY());
        }
        else
        {
            // Offset types 2 and 3 shift the arc centre one or two normal lengths along the line.
            int steps = 0;
            if (this.offsetSteps == 2)
            {
                steps = 1;
            }
            else if (this.offsetSteps == 3)
            {
                steps = 2;
            }

            // The shift is the normal turned a quarter turn, (normal.y, -normal.x), times steps.
            // For example, point3 (5,5), normal (0,1) and offsetSteps 3 give the centre (7,5). Any
            // offsetSteps other than 2 or 3 leaves the centre on point3.
            this.drawCapCurve(this.point3.getX() + this.normal.getY() * steps, this.point3.getY() - this.normal.getX() * steps, this.normal.getX(), this.normal.getY());
        }

    }

    // Draws a half circle around (x0, y0) as two cubic Bezier quarter arcs.
    private void drawCapCurve(float x0, float y0, float p1, float p2)
    {
        // Bezier control point factor for a quarter circle.
        float kappa = 0.5522848F;
        // The path starts at the centre plus (p1, p2). It reaches the centre plus (-p2, p1) after
        // the first curve and ends at the centre minus (p1, p2) after the second, which is the
        // point opposite the start.
        this.builder.moveTo(x0 + p1, y0 + p2);
        this.builder.lineTo(x0 + p1, y0 + p2);
        this.builder.curveTo(x0 + p1, y0 + p2, x0 + p1 - kappa * p2, y0 + p2 + kappa * p1, x0 - p2 + kappa * p1, y0 + p1 + kappa * p2, x0 - p2, y0 + p1);
        this.builder.curveTo(x0 - p2, y0 + p1, x0 - p2 - kappa * p1, y0 + p1 - kappa * p2, x0 - p1 - kappa * p2, y0 - p2 + kappa * p1, x0 - p1, y0 - p2);
    }
}

/*
 * Turns a numeric cap type into the object that shapes one end of a stroke. Types 1, 2 and 3 pass
 * the reversed flag to a single class that branches inside. Types 17 to 20 instead choose one of
 * two classes, one per end, and those constructors take no flag. Only type 2 uses direction,
 * normal and capOffsetSteps. Any value outside the listed cases throws.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.rendering.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.rendering.shared.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;

public class LineCapFactory
{
    // Picks the cap implementation for the given cap type; arrow-style caps have a mirrored variant for the reversed end.
    public static LineCapBase create(float penWidth, boolean reversed, int capType, int capOffsetSteps, StrokeBuilder builder, PointF point1, PointF point2, PointF point3, PointF point4, PointF direction, PointF normal)
    {
        switch(capType)
        {
            // These four codes share the cap that receives none of the supplied points or builder.
            case 0:
            case 16:
            case 240:
            case 255:
                return new NoLineCap();
            case 1:
                return new DoubleLineCap(reversed, penWidth, builder, point1, point2, point3, point4);
            case 2:
                // This is the only case that forwards direction, normal and capOffsetSteps.
                return new ArcLineCap(reversed, penWidth, builder, point1, point2, point3, point4, direction, normal, capOffsetSteps);
            case 3:
                return new TriangleArrowCap(reversed, penWidth, builder, point1, point2, point3, point4);
            case 17:
                // For the arrow-style types, the reversed end gets the Mirrored class, built
                // without a reversed argument.
                if (reversed)
                {
                    return new MirroredSquareArrowCap(penWidth, builder, point1, point2, point3, point4);
                }
                else
                {
                    return new SquareArrowCap(penWidth, builder, point1, point2, point3, point4);
                }

            case 18:
                if (reversed)
                {
                    return new MirroredRoundArrowCap(penWidth, builder, point1, point2, point3, point4);
                }
                else
                {
                    return new RoundArrowCap(penWidth, builder, point1, point2, point3, point4);
                }

            case 19:
                if (reversed)
                {
                    return new MirroredArrowHeadCap(penWidth, builder, point1, point2, point3, point4);
                }
                else
                {
                    return new ArrowHeadCap(penWidth, builder, point1, point2, point3, point4);
                }

            case 20:
                if (reversed)
                {
                    return new MirroredLineCap(penWidth, builder, point1, point2, point3, point4);
                }
                else
                {
                    return new DiagonalLineCap(penWidth, builder, point1, point2, point3, point4);
                }

            default:
                // For example, capType 4 throws with the message "Undefined cap 4".
                throw new IllegalArgumentException("Undefined cap " + capType);
        }
    }
}

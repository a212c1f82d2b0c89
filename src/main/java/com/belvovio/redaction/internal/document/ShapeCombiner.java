/*
 * Groups four shapes into one, adding them as third, first, second, then fourth argument, which
 * sets their stacking order; segment combining yields null.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.SvgGroupShape;
import com.belvovio.redaction.internal.chart.axis.internal.SvgSegmentBase;
import com.belvovio.redaction.internal.chart.axis.internal.SvgShapeBase;

final class ShapeCombiner extends ShapeCombinerBase
{
    @Override
    protected final SvgGroupShape combine(SvgShapeBase pathGeometry, SvgShapeBase shapeGeometry, 
                            SvgShapeBase shapeGeometry1, SvgShapeBase shapeGeometry2)
    {
        SvgGroupShape group = new SvgGroupShape();
        group.add(shapeGeometry1);
        group.add(pathGeometry);
        group.add(shapeGeometry);
        group.add(shapeGeometry2);
        return group;
    }

    @Override
    protected final SvgSegmentBase combineSegment(int lineShape, SvgSegmentBase segment, SvgSegmentBase segment1)
    {
        // Null comes back for every line shape and segment pair.
        return null;
    }
}

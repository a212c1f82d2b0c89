/*
 * Contract for transforming an array of SVG path segments, given a width, stroke style, rendered
 * image and mode, and for counting the points in such an array.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.RenderedImage2;
import com.belvovio.redaction.internal.chart.axis.internal.StrokeStyle;
import com.belvovio.redaction.internal.chart.axis.internal.SvgSegmentBase;

interface PathTransform
{
    SvgSegmentBase[] transformPoints(SvgSegmentBase[] segments, float width, StrokeStyle stroke, RenderedImage2 image, int mode);
    int countPoints(SvgSegmentBase[] segments);
}

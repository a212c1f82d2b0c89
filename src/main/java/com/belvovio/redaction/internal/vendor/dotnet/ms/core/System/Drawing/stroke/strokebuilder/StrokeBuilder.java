/*
 * Receives outline drawing calls for both sides of a stroke, plus the cap step. In
 * AbstractStrokeBuilder, plain calls extend the forward side, Back calls extend the opposite side
 * that is drawn later in reverse, and prepend calls extend the start of the first segment.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import com.belvovio.redaction.internal.vendor.dotnet.ms.System.Drawing.PointF;

public interface StrokeBuilder {
    void prependMoveTo(final float p0, final float p1);
    
    void prependLineTo(final float p0, final float p1);
    
    void moveTo(final float p0, final float p1);
    
    void lineTo(final float p0, final float p1);
    
    void quadTo(final float p0, final float p1, final float p2, final float p3, final float p4, final float p5);
    
    void curveTo(final float p0, final float p1, final float p2, final float p3, final float p4, final float p5, final float p6, final float p7);
    
    void lineToBack(final float p0, final float p1);
    
    void quadToBack(final float p0, final float p1, final float p2, final float p3, final float p4, final float p5);
    
    void curveToBack(final float p0, final float p1, final float p2, final float p3, final float p4, final float p5, final float p6, final float p7);
    
    void closeOutline();
    
    /**
     * Takes six points; AbstractStrokeBuilder passes all six to LineCapFactory for both caps.
     */
    void addCaps(final PointF p0, final PointF p1, final PointF p2, final PointF p3, final PointF p4, final PointF p5);
    
    StrokeSegment firstSegment();
    
    StrokeSegment lastSegment();
}

/*
 * A line cap's drawing is split into setup, endpoint clipping and path drawing.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

/**
 * initialize must run first, because the shown caps read its results in the other two steps.
 */
public interface LineCap {

    void initialize();

    void clipEndpoints();

    void drawPath();
}

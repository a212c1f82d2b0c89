/*
 * Uses AbstractStrokeBuilder as it is, so forward drawing is also buffered in segments and only
 * reaches the path on flush.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.GraphicsPath;

public class OutlineStrokeBuilder extends AbstractStrokeBuilder {
    public OutlineStrokeBuilder(final float halfWidth, final GraphicsPath path, final int sc, final int ec, final int lj) {
        super(halfWidth, path, sc, ec, lj);
    }
}

/*
 * Chooses the stroke builder from the two cap codes.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.GraphicsPath;

public class StrokeBuilderFactory {
    public static StrokeBuilder create(final float halfWidth, final GraphicsPath path, final int sc, final int ec, final int lj) {
        // Drawing goes straight to the path only when both codes pass isCapType; any other code on
        // either end gives OutlineStrokeBuilder, which buffers every call.
        if (isCapable(sc, ec)) {
            return new DirectStrokeBuilder(halfWidth, path, sc, ec, lj);
        }
        return new OutlineStrokeBuilder(halfWidth, path, sc, ec, lj);
    }
    
    public static boolean isCapable(final int sc, final int ec) {
        return isCapType(sc) && isCapType(ec);
    }
    
    public static boolean isCapType(final int cap) {
        return cap == 16 || cap == 0 || cap == 1 || cap == 2 || cap == 3;
    }
}

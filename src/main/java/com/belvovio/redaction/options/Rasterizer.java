package com.belvovio.redaction.options;

import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;

/**
 * Helpful class holding static method implementing rasterization routines.
 */
public class Rasterizer
{
    /**
     * Effects come from options.getEffects() and run in that order.
     */
    public static final Stream rasterize(final Stream stream, RasterizationOptions options)
    {
        return RasterizationEffect.applyEffects(stream, options.getEffects());
    }
}

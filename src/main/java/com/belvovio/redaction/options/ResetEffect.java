package com.belvovio.redaction.options;

import com.belvovio.redaction.internal.imaging.V;
import com.belvovio.redaction.internal.imaging.at;
import com.belvovio.redaction.internal.imaging.u;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.util.HashMap;

/**
 * Acts only on images that are also at. Any other image passes through unchanged.
 */
class ResetEffect extends RasterizationEffect
{
    public ResetEffect(HashMap<String, String> parameters)
    {
        super(parameters);
    }

    @Override
    void apply(V image, u graphics)
    {
        at rasterImage3 = Operators.as(image, at.class);
        if (rasterImage3 != null)
        {
            rasterImage3.aLz();
        }
    }
}

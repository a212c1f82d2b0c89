package com.belvovio.redaction.options;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.Graphics;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.util.HashMap;

/**
 * Acts only on images that are also a RasterImage. Any other image passes through unchanged.
 */
class ResetEffect extends RasterizationEffect
{
    public ResetEffect(HashMap<String, String> parameters)
    {
        super(parameters);
    }

    @Override
    void apply(Image image, Graphics graphics)
    {
        RasterImage rasterImage = Operators.as(image, RasterImage.class);
        if (rasterImage != null)
        {
            rasterImage.grayscale();
        }
    }
}

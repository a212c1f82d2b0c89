/*
 * Rasterization effect that rotates a raster page image by a small random angle in a random
 * direction. The "minAngle" and "randomAngleMax" parameters set the angle range.
 */
package com.belvovio.redaction.options;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.Graphics;
import com.belvovio.redaction.internal.c.a.ms.System.Int32;
import com.belvovio.redaction.internal.c.a.ms.System.Single;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.util.HashMap;

/**
 * Applies tilts to image during draw.
 */
class TiltEffect extends RasterizationEffect
{
    private float minAngle = 0.5f;
    private int randomAngleMax = 1;

    public TiltEffect(HashMap<String, String> parameters)
    {
        super(parameters);

        if (parameters.containsKey("minAngle"))
        {
            float[] out = new float[]{ minAngle };
            Single.tryParse(parameters.get("minAngle"), out);
            minAngle = out[0];
        }

        if (parameters.containsKey("randomAngleMax"))
        {
            int[] out = new int[]{ randomAngleMax };
            Int32.tryParse(parameters.get("randomAngleMax"), out);
            randomAngleMax = out[0];
        }
    }

    @Override
    void apply(Image image, Graphics graphics)
    {
        RasterImage rasterImage = Operators.as(image, RasterImage.class);
        if (rasterImage != null)
        {
            // The angle is the sign times (minAngle + nextInt(randomAngleMax)). With the defaults,
            // nextInt(1) is always 0, so the angle is always plus or minus 0.5. With a
            // randomAngleMax of 3, the magnitude is 0.5, 1.5 or 2.5. White is passed as the colour
            // argument.
            rasterImage.rotate(nextSign() * (minAngle + (1F * nextInt(randomAngleMax))), true, com.belvovio.redaction.internal.c.a.i.ArgbColor.getWhite().copy());
        }
    }
}

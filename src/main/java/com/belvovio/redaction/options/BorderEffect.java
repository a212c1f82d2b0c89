/*
 * Rasterization effect that outlines a page image with a black rectangle. The pen width comes from
 * the optional "border" parameter and is 1 otherwise.
 */
package com.belvovio.redaction.options;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.Pen;
import com.belvovio.redaction.internal.imaging.Graphics;
import com.belvovio.redaction.internal.c.a.ms.System.Int32;

import java.util.HashMap;

/**
 * Applies border to edges of image.
 */
class BorderEffect extends RasterizationEffect
{
    private int borderWidth = 1;

    public BorderEffect(HashMap<String, String> parameters)
    {
        super(parameters);

        if (parameters.containsKey("border"))
        {
            int[] out = new int[]{borderWidth};
            // The one-element array is seeded with the current width and carries the parsed value
            // back into borderWidth.
            Int32.tryParse(parameters.get("border"), out);
            borderWidth = out[0];
        }
    }

    @Override
    void apply(Image image, Graphics graphics)
    {
        // Strokes the bounds reported for the image. Multiplying by 1F turns the integer width
        // into the float that Pen takes.
        graphics.drawRectangle(new Pen(com.belvovio.redaction.internal.c.a.i.ArgbColor.getBlack().copy(), borderWidth * 1F), image.aJT().getBounds());
    }
}

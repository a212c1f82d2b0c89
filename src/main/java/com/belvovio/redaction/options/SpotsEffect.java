/*
 * Rasterization effect that scatters small filled black circles at random positions on a raster
 * page image. The count defaults to 20 and the maximum diameter to 5. The "maxSpots" and
 * "spotMaxSize" parameters can override these defaults.
 */
package com.belvovio.redaction.options;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imaging.Size;
import com.belvovio.redaction.internal.imaging.Point;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.IntRectangle;
import com.belvovio.redaction.internal.imaging.Graphics;
import com.belvovio.redaction.internal.c.a.ms.System.Int32;
import com.belvovio.redaction.internal.c.a.ms.System.Int64;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.util.HashMap;

/**
 * Applies black spots to image during draw.
 */
class SpotsEffect extends RasterizationEffect
{
    private long maxSpots = 20;
    private int spotMaxSize = 5;

    public SpotsEffect(HashMap<String, String> parameters)
    {
        super(parameters);

        if (parameters.containsKey("maxSpots"))
        {
            long[] out = new long[]{ maxSpots };
            // Each parse seeds its one-element array with the current default, and the parsed
            // value replaces it.
            Int64.tryParse(parameters.get("maxSpots"), out);
            maxSpots = out[0];
        }

        if (parameters.containsKey("spotMaxSize"))
        {
            int[] out = new int[]{spotMaxSize};
            Int32.tryParse(parameters.get("spotMaxSize"), out);
            spotMaxSize = out[0];
        }
    }

    @Override
    void apply(Image image, Graphics graphics)
    {
        // Images that are not a RasterImage get no spots at all.
        RasterImage rasterImage = Operators.as(image, RasterImage.class);
        if (rasterImage != null)
        {
            // A maxSpots of zero or below draws nothing.
            for (int i = 0; i < maxSpots; i++)
            {
                // Each coordinate falls in 0 to width-1 or 0 to height-1, because nextInt returns
                // 0 to max-1.
                Point p = new Point(nextInt(image.getWidth()), nextInt(image.getHeight()));
                // Adding 1 keeps the size at least 1. The default of 5 gives sizes 1 to 5, and a
                // spotMaxSize of 0 still gives 1.
                int size = 1 + nextInt(spotMaxSize);

                // The random point is the rectangle's corner, so spots near the right or bottom
                // edge can extend past the image.
                graphics.fillEllipse(
                        new com.belvovio.redaction.internal.c.a.i.brushes.SolidBrush(com.belvovio.redaction.internal.c.a.i.ArgbColor.getBlack().copy()),
                        new IntRectangle(
                                p.copy(),
                                new Size(size, size)));
            }
        }
    }
}

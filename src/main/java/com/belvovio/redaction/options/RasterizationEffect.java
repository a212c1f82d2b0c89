/*
 * Base class for page rasterization effects, plus the static pipeline that runs them. applyEffects
 * loads the page stream into an image and caches its data. It then hands the image and one shared
 * Graphics to each effect's apply in array order, so later effects work on what earlier ones
 * produced. The result is saved as PNG into a new memory stream. Each instance owns a Random that
 * nextSign and nextInt use to randomise what subclasses draw.
 */
package com.belvovio.redaction.options;

import com.belvovio.redaction.internal.imaging.Image;
import com.belvovio.redaction.internal.imageoptions.PngOptions;
import com.belvovio.redaction.internal.imaging.Graphics;
import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.ms.System.MathExtensions;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.util.HashMap;
import java.util.Random;

/**
 * Rasterization effect applied to the whole document.
 */
abstract class RasterizationEffect
{
    protected final Random getRandom() { return random; }

    private void setRandom(Random value) { random = value; }

    private Random random;
    private HashMap<String, String> parameters;

    private void setParameters(HashMap<String, String> value) { parameters = value; }

    public RasterizationEffect(HashMap<String, String> parameters)
    {
        this.setRandom(new Random());
        this.setParameters(parameters);
    }

    abstract void apply(Image image, Graphics graphics);

    public float nextSign()
    {
        return getRandom().nextDouble() >= 0.5 ? 1F : -1F;
    }

    public int nextInt(int max)
    {
        // nextDouble lies in [0,1), so the floor gives 0 to max-1 for a positive max. For example,
        // with max 5 a draw of 0.93 gives floor(4.65) = 4. A max of 1 always gives 0.
        return Operators.castToInt(MathExtensions.floor(max * getRandom().nextDouble()), 14);
    }


    static Stream applyEffects(Stream inputStream, RasterizationEffect[] effects)
    {
        Image rasterImage = loadImage(inputStream);
        if (!rasterImage.isCached())
        {
            rasterImage.cacheData();
        }

        Graphics graphics = new Graphics(rasterImage);
        for (RasterizationEffect effect : effects)
        {
            effect.apply(rasterImage, graphics);
        }

        inputStream.flush();

        return saveImage(rasterImage);
    }

    private static Image loadImage(Stream rawSteam)
    {
        // Rewinds to offset 0 so that a stream already read or written to its end is loaded from
        // the beginning.
        rawSteam.seek(0L, 0);
        return com.belvovio.redaction.licensing.ImageLoader.loadImage(rawSteam.toInputStream());
    }

    private static Stream saveImage(Image image)
    {
        PngOptions options = new PngOptions();
        options.setColorType(6);

        Stream outputStream = new MemoryStream();
        image.save(outputStream.toOutputStream(), options);

        // Rewinds the new stream so callers read the PNG from its first byte.
        outputStream.seek(0L, 0);

        return outputStream;
    }
}

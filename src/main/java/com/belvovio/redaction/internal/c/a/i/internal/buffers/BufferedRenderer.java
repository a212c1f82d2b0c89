/*
 * Holds the pixel array and rectangle of the region captured last, and writes ARGB pixels for a
 * requested area into the image. If the area matches the captured rectangle, the whole array is
 * written. Otherwise rows are extracted into a new array. Subclasses call captureRect and
 * setBuffer in renderRegion, and both must be set before render runs, since render reads them.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.ImageSurface;

public abstract class BufferedRenderer implements FrameRowSink
{
    private int[] buffer;
    /**
     * Bounds of the region whose pixels the buffer holds; render compares against it and indexes
     * the buffer with its left, top and width.
     */
    private final Rectangle2 lastRect = new Rectangle2();
    protected RasterImage3 image;

    protected BufferedRenderer(RasterImage3 image)
    {
        this.image = image;
    }

    protected void captureRect(Rectangle2 region)
    {
        region.copyTo(this.lastRect);
    }

    protected int[] getBuffer()
    {
        return this.buffer;
    }

    protected void setBuffer(int[] buffer)
    {
        this.buffer = buffer;
    }

    public abstract void renderRegion(Rectangle2 size, ImageSurface buffer, int[] data);

    @Override
    public void render(Rectangle2 imageArea)
    {
        int yStart = imageArea.getBottom();
        int bottom = imageArea.getTop();
        // When all four edges match, the stored buffer is written as it is, with no copy.
        if (imageArea.getLeft() == this.lastRect.getLeft() && bottom == this.lastRect.getTop() && imageArea.getRight() == this.lastRect.getRight() && yStart == this.lastRect.getBottom())
        {
            this.image.writeArgbPixels(imageArea, this.buffer);
        }
        else
        {
            int w = imageArea.getWidth();
            // The product is taken in long so that an area beyond int range is caught and reported
            // as OutOfMemoryError instead of wrapping.
            long required = (long)w * (long)imageArea.getHeight();
            //For out of memory situations
            if (required > 2147483647L)
            {
                throw new OutOfMemoryError();
            }
            int[] output;
            try
            {
                output = new int[(int)required];
            }
            catch (ArithmeticException aex)
            {
                throw new OutOfMemoryError();
            }
            int[] region = this.getBuffer();

            //Требуется переиндексация региона для отрисовки общим методом
            final int midX = imageArea.getLeft() - lastRect.getLeft();
            // Copies each row of the area out of the buffer, whose rows lie lastRect's width
            // apart, so the area must lie inside lastRect or arraycopy throws. Example: lastRect
            // at (10,20) with width 100 and an area at (15,22) with width 30 give a first source
            // index of 5 + 2*100 = 205, copied to output index 0.
            for (int i = bottom; i < yStart; i++)
            {
                System.arraycopy(region, midX + (i - lastRect.getTop()) * lastRect.getWidth(), output, (i - bottom) * w, w);
            }
            image.writeArgbPixels(imageArea, output);
        }
    }
}

/*
 * Holds one decoded frame as a PixelBuffer, together with its placement (offset, size, rotation)
 * and its blending flags. It is filled either by streaming a RasterImage3 through drawFrom or by
 * decoding a RasterBuffer through restoreFrom. drawFrom loads the source in horizontal strips into
 * the nested ResultCollector, which assembles one buffer and notes whether any pixel is not fully
 * opaque. composite then places this frame on a canvas of the options' size, optionally seeded
 * with another CachedRaster's pixels, and makes that canvas this raster's pixels at offset zero.
 */
package com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.rasterCache;

import com.belvovio.redaction.internal.imaging.AnimatedFrame;
import com.belvovio.redaction.internal.imaging.DisposableImageStream;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.Point;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.Rectangle;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.fileformats.webp.WebPFrame;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.Exceptions.NullArgumentException;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.allocation.AllocationMode;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.buffers.PixelBuffer;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.collections.BufferFactory;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.compositing.ByteConverter;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.compositing.CompositeOptions;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.geometry.ImageTransform;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.io.IntArrayStream;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.numerics.MathUtils;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.thirdparty.graphics.imaging.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class CachedRaster extends DisposableImageStream
{

    public final BufferFactory getFactory()
    {
        return factory;
    }

    /**
     * Allocates every pixel buffer this raster owns, including those built by ResultCollector and
     * by composite.
     */
    private final BufferFactory factory;

    public CachedRaster(BufferFactory buffers)
    {
        this.factory = buffers;
    }

    public final PixelBuffer getPixels()
    {
        return this.pixels;
    }

    public void setPixels(PixelBuffer value)
    {
        this.pixels = value;
    }

    /**
     * Row-major, width x height pixels with no padding; copyRegion and the blend loop index it as
     * y * width + x. resize, drawFrom and composite dispose the old buffer before replacing it.
     */
    private PixelBuffer pixels;

    private int width;

    private int height;

    /**
     * Copied from the frame or from a RasterBuffer; drawFrom sets 10 for sources that are not
     * animated frames.
     */
    private int rotation;

    /**
     * True when at least one pixel has alpha below 255; composite uses it to choose the background
     * and whether to blend.
     */
    private boolean transparent;

    /**
     * Set when the frame's blend mode is 1; a raster with this flag is not copied onto the canvas
     * when it is passed as the source of another raster's composite.
     */
    private boolean opaque;

    private boolean alphaBlend;

    /**
     * Position of the frame's top-left corner within the canvas; composite resets both offsets to
     * zero.
     */
    private int offsetX;

    private int offsetY;

    public final int getOffsetX()
    {
        return offsetX;
    }

    public final int getOffsetY()
    {
        return offsetY;
    }

    /**
     * Uses linkTo as an out parameter. Its single element receives the frame's transformed logical
     * bounds, the offsets become that rectangle's position relative to physicalBounds, and the
     * rectangle is then shifted by the frame's left and top so it addresses the frame's own
     * pixels. Example: transformed bounds at (30, 20), physical bounds at (10, 10) and a frame at
     * left 30, top 20 give offsets (20, 10) and a rectangle starting at (0, 0).
     */
    private void applyFrameInfo(AnimatedFrame frame, Rectangle physicalBounds, Rectangle logicalBounds, Rectangle[] linkTo)
    {
        Rectangle.transform(ImageTransform.of((RasterImage) frame), logicalBounds).copyTo(linkTo[0]);
        offsetX = linkTo[0].getX() - physicalBounds.getX();
        offsetY = linkTo[0].getY() - physicalBounds.getY();
        rotation = frame.getRotation();
        opaque = frame.getBlendMode() == 1;
        alphaBlend = frame.isAlphaBlend();
        linkTo[0].offset(-frame.getLeft(), -frame.getTop());
    }

    public final int getWidth2()
    {
        return width;
    }

    public final int getHeight2()
    {
        return height;
    }

    public final int getRotation()
    {
        return rotation;
    }

    public final boolean isTransparent()
    {
        return transparent;
    }

    public final boolean isOpaque()
    {
        return opaque;
    }

    public final void setOpaque(boolean value)
    {
        opaque = value;
    }

    public final boolean isAlphaBlend()
    {
        return alphaBlend;
    }

    /**
     * The size is stored before allocating, so the new buffer covers exactly newWidth x newHeight;
     * old contents are discarded, not copied.
     */
    public final void resize(int newWidth, int newHeight)
    {
        this.width = newWidth;
        this.height = newHeight;
        if (pixels != null)
        {
            PixelBuffer oldStorage = pixels;
            oldStorage.dispose();
        }

        pixels = factory.createPixelBuffer(new Rectangle(0, 0, width, height), true);
    }

    /**
     * Metadata is copied first because resize reads width and height. decodeInto must run before
     * scanTransparency, so that the flags set while decoding are what scanTransparency returns.
     */
    public final void restoreFrom(RasterBuffer buffer)
    {
        offsetX = buffer.getOffsetX();
        offsetY = buffer.getOffsetY();
        width = buffer.getWidth();
        height = buffer.getHeight();
        rotation = buffer.getRotation();
        opaque = buffer.isOpaque();
        alphaBlend = buffer.isAlphaBlend();
        resize(width, height);
        buffer.decodeInto(pixels);
        transparent = buffer.scanTransparency();
    }

    /**
     * WebP frames always take their placement from applyFrameInfo. Other animated frames do so
     * only when fillAlpha is false; plain images then take their location as the offset and
     * rotation 10. With fillAlpha true and a non-WebP source, the offsets, rotation and blend
     * flags keep their earlier values while the size and pixels are replaced.
     */
    public final void drawFrom(RasterImage3 source, Rectangle physicalBounds, Rectangle logicalBounds, boolean fillAlpha)
    {
        Rectangle frameBounds = Rectangle.transform(ImageTransform.of(source), logicalBounds);

        if (TypeHelper.isInstance(source, WebPFrame.class))
        {
            WebPFrame webpFrame = (WebPFrame) source;
            Rectangle[] linkTo = {frameBounds};
            applyFrameInfo(webpFrame, physicalBounds, logicalBounds, linkTo);
            linkTo[0].copyTo(frameBounds);
        }
        else if (!fillAlpha)
        {
            if (TypeHelper.isInstance(source, AnimatedFrame.class))
            {
                AnimatedFrame frame = (AnimatedFrame) source;
                Rectangle[] linkTo = {frameBounds};
                applyFrameInfo(frame, physicalBounds, logicalBounds, linkTo);
                linkTo[0].copyTo(frameBounds);
            }
            else
            {
                offsetX = source.getLocation().getX();
                offsetY = source.getLocation().getY();
                rotation = 10;
                alphaBlend = source.hasAlpha() || source.isIndexed();
            }
        }

        width = frameBounds.getWidth();
        height = frameBounds.getHeight();

        ResultCollector proc = new ResultCollector(source, frameBounds, factory);
        // The strip budget is 4 MiB when the load options limit memory, otherwise unbounded.
        // rowsPerIteration divides the smaller of the aligned budget and the frame's pixel count
        // by the width, so a frame whose pixel count fits the budget loads as one strip of all its
        // rows.
        int bytes = source.getLoadOptions().isMemoryLimited() ? 4 * 1024 * 1024 : Integer.MAX_VALUE;
        Rectangle area = frameBounds;
        int powerSize = MathUtils.alignDown(bytes, area.getWidth());
        int rowsPerIteration = MathUtils.min(powerSize, area.getWidth() * area.getHeight()) / area.getWidth();

        // Load the pixels in horizontal strips of rowsPerIteration rows
        Iterator iterator = area.split(area.getWidth(), rowsPerIteration).iterator();
        try
        {
            while (iterator.hasNext())
                source.loadPixels((Rectangle) iterator.next(), proc);
        }
        finally
        {
            // The iterator is disposed when it supports it, even if loading a strip throws.
            if (TypeHelper.as(iterator, Disposable.class) != null)
                ((Disposable) iterator).dispose();
        }

        // The old buffer is freed only after every strip has loaded; if loadPixels throws, the
        // previous pixels stay in place.
        if (pixels != null)
        {
            pixels.dispose();
        }

        pixels = proc.getResult();
        transparent = proc.hasTransparency();
    }

    /**
     * Receives strips from loadPixels and assembles them into one buffer the size of bounds, held
     * in its own Rectangle that is filled from the constructor argument.
     */
    private static final class ResultCollector implements PixelRowWriter
    {
        private final RasterImage3 source;

        private boolean transparent;

        private final Rectangle bounds;

        private PixelBuffer result;

        private final BufferFactory factory;

        public ResultCollector(RasterImage3 source, Rectangle bounds, BufferFactory factory)
        {
            this.bounds = new Rectangle();
            this.source = source;
            bounds.copyTo(this.bounds);
            this.factory = factory;
        }

        public boolean hasTransparency()
        {
            return this.transparent;
        }

        public PixelBuffer getResult()
        {
            return this.result;
        }

        @Override
        public void process(Rectangle area, int[] argb, Point fromDstPoint, Point fromSrcPoint)
        {
            int[] pixels = argb;
            // Alpha bytes are checked only when the source reports no alpha channel, and scanning
            // stops for good once one pixel with alpha below 255 is seen; for sources with alpha
            // the flag stays false.
            if (!this.source.hasAlpha() && !this.hasTransparency())
            {
                for (int pixel : pixels)
                {
                    if (((byte) (pixel >> 24) & 0xFF) != 255)
                    {
                        this.transparent = true;
                        break;
                    }
                }
            }

            Rectangle resultBounds = bounds.deepClone();
            // A single strip that covers the whole bounds with an exactly sized array is taken
            // over without copying. This path expects no earlier strip and throws if a result
            // already exists.
            if (area.equals(resultBounds) && argb.length == area.getWidth() * area.getHeight())
            {
                if (this.result != null)
                {
                    throw new NullArgumentException();
                }
                else
                {
                    // The whole area arrived at once, so the array is wrapped directly
                    this.result = factory.wrapPixels(argb, new Rectangle(0, 0, area.getWidth(), area.getHeight()));
                }
            }
            else
            {
                // The target is allocated on the first partial strip and reused for the rest, so
                // every strip writes into the same result.
                PixelBuffer target = this.result != null ? this.result : factory.createPixelBuffer(resultBounds, true);

                Rectangle overlap = Rectangle.intersect(area, resultBounds);
                IntArrayStream writer = new IntArrayStream(argb);

                for (int y = overlap.getY(); y < (overlap.getBottom()); ++y)
                {
                    // Destination index is in pixels, relative to resultBounds. Example: bounds at
                    // (0, 0) with width 200 and a strip starting at row 64: row 70 lands at 70 *
                    // 200 = 14000, and its source byte position is (70 - 64) * 200 * 4 = 4800.
                    int dstIdx = (y - resultBounds.getY()) * resultBounds.getWidth() + (overlap.getX() - resultBounds.getX());

                    // Byte position of the row start in the source pixels
                    writer.setPosition(((y - area.getY()) * area.getWidth() + (overlap.getX() - area.getX())) * 4L);

                    target.write(writer, dstIdx, area.getWidth());
                }

                this.result = target;
            }
        }
    }

    /**
     * Returns unchanged when the options are disabled; otherwise the canvas replaces this raster's
     * pixels, and the size becomes the canvas size.
     */
    public final void composite(CachedRaster source, CompositeOptions options)
    {
        if (!options.isEnabled())
        {
            return;
        }

        // A transparent background (0) is used only when requested and when this frame has
        // transparency; otherwise the canvas starts as the background color.
        int transparentColor = options.isTransparentBackground() && transparent ? 0 : options.getBackgroundColor();
        Rectangle bounds = new Rectangle(0, 0, options.getWidth(), options.getHeight());
        PixelBuffer dst =
            factory.createFilledPixelBuffer(bounds, true, transparentColor, AllocationMode.FlatArray);

        // The other raster's pixels seed the canvas, from index 0 for the canvas's pixel count,
        // unless that raster is marked opaque.
        if (source != null && !source.opaque)
        {
            PixelBuffer.copy(source.pixels, 0, dst, 0, dst.getPixelCount());
        }

        // Per-pixel blending runs only when another raster is given and this frame both allows
        // alpha blending and has transparency. Otherwise copyRegion overwrites the frame's area of
        // the canvas with its pixels unchanged.
        if (source != null && this.alphaBlend && this.transparent)
        {
            CachedRaster curStorage = this;
            final PixelBuffer target = dst;

            int width = target.getBounds().getWidth();
            int height = target.getBounds().getHeight();

            byte[] srcColor = new byte[4];
            byte[] dstColor = new byte[4];
            byte[] finalColor = new byte[4];

            for (int y = 0; y < height; ++y)
            {
                for (int x = 0; x < width; ++x)
                {
                    int srcX = x - curStorage.offsetX;
                    int srcY = y - curStorage.offsetY;

                    // Canvas pixels outside this frame's rectangle keep the seeded or background
                    // value.
                    if (srcX < curStorage.width && srcY < curStorage.height)
                    {
                        if (srcX >= 0 && srcY >= 0)
                        {
                            int pixel1 = y * width + x;
                            ByteConverter.putInt32(srcColor, target.getPixel(pixel1), 0);
                            ByteConverter.putInt32(dstColor, curStorage.pixels.getPixel(srcY * curStorage.width + srcX), 0);

                            // Blend this raster's pixel over the canvas pixel; channel 0 is alpha
                            {
                                // The canvas pixel is weighted by (255 - alpha) / 255, so a fully
                                // opaque frame pixel replaces the canvas pixel.
                                int srcWeight = (srcColor[0] & 0xFF) * (0xFF - (dstColor[0] & 0xFF)) / 0xFF;
                                // Example: frame alpha 128 over canvas alpha 255 gives srcWeight
                                // 255 * 127 / 255 = 127 and final alpha 255, with each color equal
                                // to (frame * 128 + canvas * 127) / 255. When both alphas are 0
                                // the result is all zero, which avoids dividing by zero.
                                byte finalAlpha = (byte) ((dstColor[0] & 0xFF) + srcWeight);
                                if ((finalAlpha & 0xFF) == 0)
                                {
                                    Arrays.fill(finalColor, 0, 4, (byte) 0);
                                }
                                else
                                {
                                    finalColor[0] = finalAlpha;
                                    finalColor[1] =
                                        (byte) (((dstColor[1] & 0xFF) * (dstColor[0] & 0xFF) + (srcColor[1] & 0xFF) * srcWeight)
                                            / (finalAlpha & 0xFF));
                                    finalColor[2] =
                                        (byte) (((dstColor[2] & 0xFF) * (dstColor[0] & 0xFF) + (srcColor[2] & 0xFF) * srcWeight)
                                            / (finalAlpha & 0xFF));
                                    finalColor[3] =
                                        (byte) (((dstColor[3] & 0xFF) * (dstColor[0] & 0xFF) + (srcColor[3] & 0xFF) * srcWeight)
                                            / (finalAlpha & 0xFF));
                                }
                            }

                            // Channel 0 goes back to the top byte, the alpha position.
                            target.setPixel(pixel1, (finalColor[3] & 0xFF | (finalColor[2] & 0xFF) << 8 | (finalColor[1] & 0xFF) << 16 | (finalColor[0] & 0xFF) << 24));
                        }
                    }
                }
            }

            dst = target;
        }
        else
        {
            this.copyRegion(dst);
        }

        // Expects an existing buffer, which is disposed before the canvas takes its place.
        PixelBuffer oldStorage = pixels;
        oldStorage.dispose();

        pixels = dst;
        this.offsetX = bounds.getX();
        this.offsetY = bounds.getY();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
    }

    @Override
    protected void releaseManagedResources()
    {
        // Frees the pixel buffer before the base class releases its own resources.
        if (pixels != null)
        {
            pixels.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Copies this frame's pixels into dst at (offsetX, offsetY), reading the source sequentially,
     * so it must hold width x height pixels in row order. Throws when the frame rectangle does not
     * lie within dst's bounds. Example: offset (5, 2) on a 100-wide canvas puts source pixel 0 at
     * index 2 * 100 + 5 = 205.
     */
    private void copyRegion(PixelBuffer dst)
    {
        Rectangle region = new Rectangle(offsetX, offsetY, width, height);
        int dstWidth = dst.getBounds().getWidth();

        if (!dst.getBounds().contains(region))
        {
            throw new NullArgumentException();
        }

        PixelBuffer src = this.pixels;
        int j = 0;

        for (int y = region.getTop(); y < region.getBottom(); ++y)
        {
            int dstY = y * dstWidth;

            for (int x = region.getLeft(); x < region.getRight(); ++x)
            {
                dst.setPixel(dstY + x, src.getPixel(j++));
            }
        }
    }
}

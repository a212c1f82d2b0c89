/*
 * Moves pixels between java.awt BufferedImage and the library's RasterImage types. readRaster
 * copies ARGB pixels from a region of a BufferedImage into a new raster built with a codec from
 * FormatRegistry. createRaster instead wraps the BufferedImage in ImageRasterSource, which reads
 * and writes it directly. renderRegion goes the other way: a RasterImage3 streams pixels into
 * ImageRegionSink, and any other image is drawn through ImageRenderer onto a Graphics2D. Every
 * codec lookup throws InvalidStateException when FormatRegistry finds no match.
 */
package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.awt.ImageRenderer;
import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.ProcessingContext;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RasterSource;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.coreexceptions.InvalidStateException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FormatRegistry;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.RasterRegionHandler;
import com.belvovio.redaction.internal.imaging.sources.StreamSource;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The image converter.
 */
public final class ImageConverter {

    /**
     * Gets raster image data for the specified source image.
     *
     * @param source         An image to get data from.
     * @param sourceRectangle A rectangle which defining the source image area.
     * @return An image in raster format.
     */
    public static RasterImage3 readRaster(final BufferedImage source, final Rectangle2 sourceRectangle) {
        // getRGB returns the region row by row with the region width as scan size, so pixel (x, y)
        // sits at index y * width + x; a 4x3 region gives 12 ints, and pixel (1, 2) is at index 9.
        int[] args = source.getRGB(sourceRectangle.getX(), sourceRectangle.getY(), sourceRectangle.getWidth(), sourceRectangle.getHeight(), null, 0, sourceRectangle.getWidth());
        ImageCodec codec = FormatRegistry.findCodec(16L, 2L, 8L);
        if (codec == null) {
            throw new InvalidStateException("PNG/BMP/JPEG image are unsupported.");
        }

        // The codec gets a new StreamSource before RasterImage.create uses it.
        codec.setSource(new StreamSource());
        RasterImage3 raster = (RasterImage3) RasterImage.create(codec, sourceRectangle.getWidth(), sourceRectangle.getHeight());
        // If writeArgbPixels throws, failed stays true and the new raster is closed before the
        // exception propagates; on success the caller owns the raster and must close it.
        boolean failed = true;
        try {
            // Pixels are written at the raster's own origin, so a region taken from (10, 20) in
            // the source lands at (0, 0).
            raster.writeArgbPixels(new Rectangle2(0, 0, sourceRectangle.getWidth(), sourceRectangle.getHeight()), args);
            failed = false;
        } finally {
            if (failed) {
                raster.close();
            }
        }
        return raster;
    }

    /**
     * Gets raster image data for the specified source image.
     *
     * @param source An image to get data from.
     * @return An image in raster format.
     */
    public static RasterImage3 readRasterFully(final BufferedImage source) {
        // Uses the region (0, 0, width, height), which covers the whole image.
        return readRaster(source, new Rectangle2(0, 0, source.getWidth(), source.getHeight()));
    }

    /**
     * Converts an image to a BufferedImage.
     *
     * @param image A Framework's image instance.
     * @return A BufferedImage's instance.
     */
    public static BufferedImage toBufferedImage(final RasterImage image) {
        // Renders the full bounds as TYPE_INT_ARGB.
        return renderRegion(image, image.getBounds(), BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Returns BufferedImage's image represented as an RasterImage.
     *
     * @param source A BufferedImage instance.
     * @return An RasterImage instance.
     */
    public static RasterImage3 createRaster(final BufferedImage source) {
        ImageCodec codec = FormatRegistry.findCodec(16L, 2L, 8L, 16777216L, 32L);
        if (codec == null) {
            throw new InvalidStateException("Non-raster images is unsupported.");
        }
        codec.setSource(new StreamSource());
        RasterImage3 raster = (RasterImage3) RasterImage.create(codec, source.getWidth(), source.getHeight());
        // The frame is first cleared to null and then set to an ImageRasterSource, whose reads and
        // writes go straight to source without copying its pixels up front.
        raster.setFrame((RasterSource) null);
        raster.setFrame(new ImageRasterSource(source));
        return raster;
    }

    /**
     * Renders a region of image in the RGB pixel format.
     *
     * @param image         The image to render.
     * @param requestRegion The region to render.
     * @param imageType        The image type.
     * @return A rendered BufferedImage instance.
     */
    public static BufferedImage renderRegion(final RasterImage image, final Rectangle2 requestRegion, final int imageType) {
        if (image == null) {
            throw new NullPointerException("Parameter image must be not null!");
        }
        // Images that are not RasterImage3 are drawn with a renderer rather than read pixel by
        // pixel.
        if (!(image instanceof RasterImage3)) {
            final ImageCodec codec = FormatRegistry.findCodec(16L, 2L, 8L);

            if (codec == null) {
                throw new InvalidStateException("Non-raster images is unsupported.");
            }
            // If the image supplies its own codec, that codec's source replaces the registry
            // codec's source; otherwise the registry codec is used as found.
            final ImageCodec codecTemp = image.createCodec(new Object[]{image.getBackgroundColor(), image.getWidth(), image.getHeight()});
            if (codecTemp != null) {
                codec.setSource(codecTemp.getSource());
            }

            // Only the region's width and height are used on this path.
            BufferedImage result = new BufferedImage(requestRegion.getWidth(), requestRegion.getHeight(), imageType);
            final Graphics2D graphics = result.createGraphics();
            final ImageRenderer renderer = new ImageRenderer(image, codec);
            renderer.draw(graphics);
            renderer.close();
            return result;
        }

        RasterImage3 source = (RasterImage3) image;
        BufferedImage destination = new BufferedImage(requestRegion.getWidth(), requestRegion.getHeight(), imageType);
        // readPixels hands the region to ImageRegionSink, which places each piece relative to the
        // region's top-left corner.
        source.readPixels(requestRegion, new ImageRegionSink(destination));
        return destination;
    }

    /**
     * Serves a BufferedImage as a raster source: reads copy the requested rectangle out with
     * getRGB and writes copy it back with setRGB. It always reports itself as not dirty and
     * without a palette, and reads with a processing context throw.
     */
    private static class ImageRasterSource implements RasterSource, RasterRegionHandler {
        private final BufferedImage image;
        private int[] pixelCache;

        public ImageRasterSource(final BufferedImage image) {
            this.image = image;
        }

        @Override
        public void readRegion(Rectangle2 rectangle, PixelRowWriter pixels) {
            // The cached array is reused across calls and dropped only when it is too small, so
            // getRGB then allocates a new one. A cache of 100 ints serves a 10x10 request but is
            // dropped for a 20x10 one.
            if (pixelCache != null && pixelCache.length < rectangle.getWidth() * rectangle.getHeight()) {
                pixelCache = null;
            }

            pixelCache = image.getRGB(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), pixelCache, 0, rectangle.getWidth());
            // The whole rectangle goes out as one piece: location is its top-left corner, and the
            // size argument is its right and bottom edges, an end corner rather than a width and
            // height.
            pixels.acceptRegion(rectangle, pixelCache, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public boolean isDirty() {
            return false;
        }

        @Override
        public RawDataSettings getPalette() {
            return null;
        }

        @Override
        public void readRegionWithContext(final Rectangle2 rectangle, RawDataSettings settings, ProcessingContext host) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void writeRegion(final Rectangle2 rectangle, int[] pixels) {
            // pixels must hold width * height ints in row order, with a scan size equal to the
            // rectangle width.
            image.setRGB(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), pixels, 0, rectangle.getWidth());
        }
    }

    // Receives pixel regions and writes them into a BufferedImage.
    static class ImageRegionSink implements PixelRowWriter {
        private final BufferedImage image;

        public ImageRegionSink(final BufferedImage image) {
            this.image = image;
        }

        @Override
        public void acceptRegion(final Rectangle2 rectangle, final int[] pixels, final Point2 location, final Point2 size) {
            final int imageWidth = image.getWidth();
            final int imageHeight = image.getHeight();
            // Fast path: when the piece starts at the region's origin and its end corner minus its
            // start equals the image size, the whole image is set in one call.
            if (location.getY() == rectangle.getY() && location.getX() == rectangle.getX() && size.getX() - location.getX() == imageWidth && size.getY() - location.getY() == imageHeight) {
                image.setRGB(0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);
            } else {
                // Otherwise the piece is placed at its offset within the region, and width and
                // height are end corner minus start. For a region at (100, 50), location (100, 60)
                // and size (140, 70), a 40x10 block is written at (0, 10).
                final int offX = location.getX() - rectangle.getX();
                final int offY = location.getY() - rectangle.getY();
                final int w = size.getX() - location.getX();
                final int h = size.getY() - location.getY();
                image.setRGB(offX, offY, w, h, pixels, 0, w);
            }

        }
    }
}

/*
 * Keeps one decoded BufferedImage with its format code and source bytes. Pixel changes such as
 * resize go through setPixels, which sets the changed flag. dispose drops the pixels, so every
 * later size, bounds or pixel access throws IllegalStateException. Saving without options uses
 * ImageEncoder's options for the format, plus any XMP, which the base class reports as null.
 * Caching and flushing do nothing, and the geometry and data-store accessors return the image
 * itself.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.c.a.i.ImageOptionsBase;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Stands in for the imaging engine's image: the decoded pixels (for a multi-frame image, those of
 * the active frame), the format code and the bytes the image was read from. Loaded through
 * ImageDecoder; encoded through ImageEncoder with javax.imageio.
 */
public abstract class Image {
    private BufferedImage pixels;
    private final long formatCode;
    private final byte[] source;
    private boolean changed;

    protected Image(BufferedImage pixels, long formatCode, byte[] source) {
        this.pixels = pixels;
        this.formatCode = formatCode;
        this.source = source;
    }

    /**
     * Whether the stream starts like an image file of a known format. Only the magic numbers are
     * read; ImageIO readers are not asked (the JDK's WBMP reader claims almost any stream).
     */
    public static boolean canLoad(InputStream stream) {
        return ImageFormats.detect(stream) != ImageFormats.UNKNOWN;
    }

    public int getWidth() {
        return pixels().getWidth();
    }

    public int getHeight() {
        return pixels().getHeight();
    }

    /** Scales the image to the given size. */
    public void resize(int width, int height) {
        setPixels(Raster.scale(pixels(), width, height));
    }

    /** Saves the image in its own format, with its metadata. */
    public void save(OutputStream stream) {
        ImageOptionsBase options = getOriginalOptions();
        if (getXmpData() != null) {
            options.setXmpData(getXmpData());
        }
        save(stream, options);
    }

    /** Encodes the image with the given options. */
    public void save(OutputStream stream, ImageOptionsBase options) {
        try {
            write(stream, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The format code: 2 BMP, 4 GIF, 8 JPEG, 16 PNG, 32 TIFF, 512 JPEG 2000, 8192 WebP. */
    public long getFileFormat() {
        return formatCode;
    }

    /** Save options of the image's own format. */
    public ImageOptionsBase getOriginalOptions() {
        return ImageEncoder.optionsFor(formatCode);
    }

    /** The XMP packets of the image; null for formats that carry none. */
    public com.belvovio.redaction.internal.c.a.i.xmp.XmpPacketWrapper getXmpData() {
        return null;
    }

    /** Decoded images are always held in memory. */
    public boolean isCached() {
        return true;
    }

    /** Caches the pixels; they are always cached. */
    public void cacheData() {
    }

    /** The image's geometry (its bounds through getBounds). */
    public Image aJT() {
        return this;
    }

    /** The bounds of the image: (0, 0, width, height). */
    public IntRectangle getBounds() {
        return new IntRectangle(0, 0, getWidth(), getHeight());
    }

    /** The image's data store (flushed through flush). */
    public Image aJg() {
        return this;
    }

    /** Nothing is buffered, so there is nothing to flush. */
    public void flush() {
    }

    public void dispose() {
        pixels = null;
    }

    /** Encodes the image; formats that carry metadata override this for their own format. */
    protected void write(OutputStream stream, ImageOptionsBase options) throws IOException {
        ImageEncoder.encode(pixels(), options, stream);
    }

    protected BufferedImage pixels() {
        if (pixels == null) {
            throw new IllegalStateException("The image has been disposed.");
        }
        return pixels;
    }

    protected void setPixels(BufferedImage value) {
        pixels = value;
        markChanged();
    }

    protected void markChanged() {
        changed = true;
    }

    /** Whether the pixels differ from those read from the source bytes. */
    protected boolean isChanged() {
        return changed;
    }

    /** The bytes the image was read from. */
    protected final byte[] getSource() {
        return source;
    }
}

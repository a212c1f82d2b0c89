/*
 * Mutable carrier of raw pixel layout settings: pixel format, frame, color depth, palette and
 * color space references, bits per pixel and row stride in bytes. RasterImage3 fills one obtained
 * from its source node, and getRawBytes reads the row stride and the pixel format's bits per pixel
 * to size its buffers.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;

public class RawDataSettings implements Cloneable {
    private ColorPalette frame;
    private int colorDepth;
    private PaletteRef paletteRef;
    private ColorSpace colorSpaceRef;
    private int bitsPerPixel;
    private int rowBytes;
    private PixelFormat palette;

    public RawDataSettings() { }

    /**
     * Copies field references, so the frame, palette and color space objects are shared with
     * other.
     */
    public RawDataSettings(RawDataSettings other) {
        frame = other.frame;
        colorDepth = other.colorDepth;
        paletteRef = other.paletteRef;
        colorSpaceRef = other.colorSpaceRef;
        bitsPerPixel = other.bitsPerPixel;
        rowBytes = other.rowBytes;
        palette = other.palette;
    }

    public PixelFormat getPaletteType() {
        return palette;
    }

    public void setPaletteType(PixelFormat value) {
        // The pixel format is the only setting that rejects null; the other reference setters
        // accept it.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        palette = value;
    }

    public ColorPalette getFrame() {
        return frame;
    }

    public void setFrame(ColorPalette value) {
        frame = value;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(int value) {
        colorDepth = value;
    }

    public PaletteRef getPaletteRef() {
        return paletteRef;
    }

    public void setPaletteRef(PaletteRef value) {
        paletteRef = value;
    }

    public ColorSpace getColorSpaceRef() {
        return colorSpaceRef;
    }

    public void setColorSpaceRef(ColorSpace value) {
        colorSpaceRef = value;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    public int getRowBytes() {
        return rowBytes;
    }

    /**
     * Byte length of one full row, used as is by getRawBytes for full-width reads.
     */
    public void setRowBytes(int value) {
        rowBytes = value;
    }

    public <T extends RawDataSettings> T copy() {
        // Shallow copy of the same runtime class as this instance.
        try {
            // The cast to T is unchecked, so a mismatched target type fails only at the caller's
            // assignment.
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reachable while this class implements Cloneable; the checked exception is
            // wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }
}

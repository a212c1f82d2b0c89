package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.c.a.i.ArgbColor;

import java.awt.image.BufferedImage;

/** Stands in for the imaging engine's raster image; BMP images and single frames are plain RasterImage. */
public class RasterImage extends Image {
    public RasterImage(BufferedImage pixels, long formatCode, byte[] source) {
        super(pixels, formatCode, source);
    }

    /**
     * Rotates the image by the angle in degrees (clockwise); with resize the canvas grows to hold
     * the whole rotated image, and the uncovered area takes the background colour.
     */
    public void rotate(float angle, boolean resize, ArgbColor background) {
        setPixels(Raster.rotate(pixels(), angle, resize, background.toColor()));
    }

    /** Turns the image to grayscale. */
    public void grayscale() {
        setPixels(Raster.grayscale(pixels()));
    }
}

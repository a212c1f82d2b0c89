package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.c.a.i.e;

import java.awt.image.BufferedImage;

/** Stands in for the imaging engine's raster image; BMP images and single frames are plain at. */
public class at extends V {
    public at(BufferedImage pixels, long formatCode, byte[] source) {
        super(pixels, formatCode, source);
    }

    /**
     * Rotates the image by the angle in degrees (clockwise); with resize the canvas grows to hold
     * the whole rotated image, and the uncovered area takes the background colour.
     */
    public void a(float angle, boolean resize, e background) {
        setPixels(Raster.rotate(pixels(), angle, resize, background.toColor()));
    }

    /** Turns the image to grayscale. */
    public void aLz() {
        setPixels(Raster.grayscale(pixels()));
    }
}

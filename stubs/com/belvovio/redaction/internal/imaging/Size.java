package com.belvovio.redaction.internal.imaging;

/** Stands in for the imaging engine's size. */
public class Size {
    final int width;
    final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

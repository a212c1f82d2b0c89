package com.belvovio.redaction.internal.imaging;

/** Stands in for the imaging engine's size. */
public class aE {
    final int width;
    final int height;

    public aE(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

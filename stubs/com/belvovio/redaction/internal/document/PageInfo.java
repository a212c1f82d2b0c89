package com.belvovio.redaction.internal.document;

import java.awt.Dimension;

/**
 * Stands in for the word-processing engine's PageInfo: the size of one laid-out page.
 */
public class PageInfo {

    private final float widthInPoints;
    private final float heightInPoints;

    PageInfo(float widthInPoints, float heightInPoints) {
        this.widthInPoints = widthInPoints;
        this.heightInPoints = heightInPoints;
    }

    public float getWidthInPoints() {
        return widthInPoints;
    }

    public float getHeightInPoints() {
        return heightInPoints;
    }

    public Dimension getSizeInPixels(float scale, float dpi) {
        return new Dimension(Math.round(widthInPoints / 72f * dpi * scale), Math.round(heightInPoints / 72f * dpi * scale));
    }
}

// Stand-in for the spreadsheet engine's image options for drawing pages: the image type
// (7 BMP, 6 PNG, 5 JPEG) and a wanted size in pixels (none: 96 dots per inch).
package com.belvovio.redaction.internal.chart.series;

public class PageImageOptions {
    int imageType = 6;
    int width;
    int height;

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /** The handler passes 0; the setting has no counterpart here. */
    public void cJ(int value) {
    }

    public void setDesiredSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

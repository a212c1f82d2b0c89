package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's ImageSaveOptions: one page drawn as a PNG (101),
 * BMP (102) or JPEG (104) picture at the given resolutions.
 */
public class ImageSaveOptions extends SaveOptions {

    private final int saveFormat;
    private float scale = 1f;
    private float horizontalResolution = 96f;
    private float verticalResolution = 96f;
    private PageSet pageSet = new PageSet(0);

    public ImageSaveOptions(int saveFormat) {
        // Only PNG, BMP and JPEG are accepted in this stub, while the engine's ImageSaveOptions
        // also takes formats such as TIFF, GIF and SVG.
        if (saveFormat != 101 && saveFormat != 102 && saveFormat != 104) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        this.saveFormat = saveFormat;
    }

    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public float getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(float value) {
        horizontalResolution = value;
    }

    public float getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(float value) {
        verticalResolution = value;
    }

    public PageSet getPageSet() {
        return pageSet;
    }

    public void setPageSet(PageSet value) {
        pageSet = value;
    }
}

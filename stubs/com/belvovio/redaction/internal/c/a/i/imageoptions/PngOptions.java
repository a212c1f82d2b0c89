package com.belvovio.redaction.internal.c.a.i.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageFormats;

/** Stands in for the imaging engine's PNG save options. */
public class PngOptions extends com.belvovio.redaction.internal.c.a.i.ImageOptionsBase {
    /** PNG colour type; 6 is truecolour with alpha, -1 keeps the pixels as they are. */
    private int colorType = -1;

    public PngOptions() {
        super(ImageFormats.PNG);
    }

    /** Sets the PNG colour type (6 = RGBA). */
    public void setColorType(int value) {
        colorType = value;
    }

    public final int getColorType() {
        return colorType;
    }
}

package com.belvovio.redaction.internal.c.a.i.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageFormats;

/** Stands in for the imaging engine's BMP save options. */
public class BmpOptions extends com.belvovio.redaction.internal.c.a.i.ImageOptionsBase {
    public BmpOptions() {
        super(ImageFormats.BMP);
    }
}

package com.belvovio.redaction.internal.c.a.i.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageFormats;

/** Stands in for the imaging engine's BMP save options. */
public class e extends com.belvovio.redaction.internal.c.a.i.aa {
    public e() {
        super(ImageFormats.BMP);
    }
}

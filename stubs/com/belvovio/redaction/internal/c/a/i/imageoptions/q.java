package com.belvovio.redaction.internal.c.a.i.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageFormats;

/** Stands in for the imaging engine's JPEG save options. */
public class q extends com.belvovio.redaction.internal.c.a.i.aa {
    public q() {
        super(ImageFormats.JPEG);
    }
}

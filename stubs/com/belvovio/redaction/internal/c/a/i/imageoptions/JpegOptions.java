package com.belvovio.redaction.internal.c.a.i.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageFormats;

/** Stands in for the imaging engine's JPEG save options. */
public class JpegOptions extends com.belvovio.redaction.internal.c.a.i.ImageOptionsBase {
    public JpegOptions() {
        super(ImageFormats.JPEG);
    }
}

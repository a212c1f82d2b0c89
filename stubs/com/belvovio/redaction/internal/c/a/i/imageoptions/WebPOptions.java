package com.belvovio.redaction.internal.c.a.i.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageFormats;

/**
 * Stands in for the imaging engine's save options of format code 8192, the multi-frame WebP
 * format. No served package writes WebP, so encoding with these options fails.
 */
public class WebPOptions extends com.belvovio.redaction.internal.c.a.i.ImageOptionsBase {
    public WebPOptions() {
        super(ImageFormats.WEBP);
    }
}

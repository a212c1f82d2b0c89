package com.belvovio.redaction.internal.c.a.i.fileformats.webp;

import com.belvovio.redaction.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.imaging.at;

import java.awt.image.BufferedImage;

/** Stands in for the imaging engine's WebP frame. */
public class b extends at {
    public b(BufferedImage pixels) {
        super(pixels, ImageFormats.WEBP, null);
    }
}

package com.belvovio.redaction.internal.imageoptions;

/**
 * Stands in for the imaging engine's PNG save options as the rasterization effects import them;
 * the same options as c.a.i.imageoptions.PngOptions.
 */
public class PngOptions extends com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions {
}

package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's handling of transparency in a PDF/A conversion: Mask flattens
 * soft masks away.
 */
public enum TransparencyAction {
    Mask
}

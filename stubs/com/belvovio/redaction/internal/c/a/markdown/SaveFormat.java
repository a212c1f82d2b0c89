package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's save format.
 */
public enum SaveFormat {
    Pdf
}

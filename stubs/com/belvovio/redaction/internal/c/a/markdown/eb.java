package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's PDF/A level.
 */
public enum eb {
    PDF_A_1A
}

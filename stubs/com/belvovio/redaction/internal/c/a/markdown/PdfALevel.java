package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's PDF/A level.
 */
public enum PdfALevel {
    PDF_A_1A
}

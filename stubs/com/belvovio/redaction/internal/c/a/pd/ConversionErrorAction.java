package com.belvovio.redaction.internal.c.a.pd;

/**
 * Stands in for the PDF engine's action on content a PDF/A conversion cannot keep: Delete removes
 * it.
 */
public enum ConversionErrorAction {
    Delete
}

package com.belvovio.redaction.internal.c.a.pd.exceptions;

/**
 * Stands in for the PDF engine's exception for a missing or wrong password.
 */
public class PdfPasswordException extends RuntimeException {
    public PdfPasswordException(String message) {
        super(message);
    }
}

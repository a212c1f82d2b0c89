package com.belvovio.redaction.internal.c.a.pd.exceptions;

/**
 * Stands in for the PDF engine's exception for a missing or wrong password.
 */
public class p extends RuntimeException {
    public p(String message) {
        super(message);
    }
}

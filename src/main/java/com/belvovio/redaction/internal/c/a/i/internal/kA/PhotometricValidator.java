package com.belvovio.redaction.internal.c.a.i.internal.kA;

/**
 * The photometric validator interface.
 */
public interface PhotometricValidator {

    /**
     * Validates bits per sample and compression and photometric combinations
     * conform to TIFF standard.
     *
     * @param suppressExceptions Indicates if format exceptions are suppressed or thrown.
     *
     * @return True if valid combination.
     */
    boolean validate(boolean suppressExceptions);
}

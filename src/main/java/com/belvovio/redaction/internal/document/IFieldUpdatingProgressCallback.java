package com.belvovio.redaction.internal.document;

/**
 * Allows to register user callbacks to report field updating progress.
 *
 * @see FieldUpdatingProgressArgs
 */

public interface IFieldUpdatingProgressCallback
{

    /**
     * Progress notifications cannot throw checked exceptions.
     */
    void notify(FieldUpdatingProgressArgs args);
}

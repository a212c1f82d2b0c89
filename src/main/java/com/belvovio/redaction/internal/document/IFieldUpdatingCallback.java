package com.belvovio.redaction.internal.document;

/**
 * Allows to register user events related to field updating.
 */
public interface IFieldUpdatingCallback
{
    /**
     * Occurs on field updating start.
     */
    void fieldUpdating(final Field field);

    /**
     * Occurs on field updating finish.
     */
    void fieldUpdated(final Field field);
}

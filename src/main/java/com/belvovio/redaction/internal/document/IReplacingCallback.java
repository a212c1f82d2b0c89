package com.belvovio.redaction.internal.document;

/**
 * Allows to control replacement operations.
 */
public interface IReplacingCallback
{
    /**
     * Returns an int code and may throw any checked exception.
     */
    int replacing(ReplacingArgs args) throws Exception;
}

package com.belvovio.redaction.redactions;

/**
 * Implementation of interface {@link IRedactionCallback} determines whether redactions should be applied or not.
 */
public interface IRedactionCallback
{
    /**
     * Method be called for each possible redaction.
     * @param redaction instance that describes possible redaction.
     * @return true if redaction should be applied, otherwise false.
     */
    boolean acceptRedaction(RedactionDescription redaction);
}

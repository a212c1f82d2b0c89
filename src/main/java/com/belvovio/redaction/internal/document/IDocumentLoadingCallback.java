package com.belvovio.redaction.internal.document;

/**
 * Receives notifications during document loading.
 */
public interface IDocumentLoadingCallback
{
    /**
     * Unlike the saving callbacks, this method cannot throw checked exceptions.
     */
    void notify(final DocumentLoadingArgs args);
}

package com.belvovio.redaction.internal.document;

/**
 * Notifies about the progress of document saving.
 *
 * @see DocumentSavingArgs
 */

public interface IDocumentSavingCallback
{
    /**
     * Progress notifications cannot throw checked exceptions, unlike the other saving callbacks.
     */
    void notify(final DocumentSavingArgs args);
}

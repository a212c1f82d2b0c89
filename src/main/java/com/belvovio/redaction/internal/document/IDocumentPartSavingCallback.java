package com.belvovio.redaction.internal.document;

/**
 * Allows to control document part saving during saving to various formats.
 *
 * @see HtmlSaveOptions#getDocumentPartSavingCallback()
 */
public interface IDocumentPartSavingCallback
{
    /**
     * Registered through HtmlSaveOptions.getDocumentPartSavingCallback and may throw any checked
     * exception.
     */
    void documentPartSaving(DocumentPartSavingArgs args) throws Exception;
}

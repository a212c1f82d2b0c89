package com.belvovio.redaction.integration;

import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.options.PreviewOptions;

/**
 * The interface to work with document properties;
 * changing preview options.
 */
public interface IPreviewable
{
    /**
     * Gets the document properties object
     */
    IDocumentInfo getDocumentInfo() throws Exception;

    /**
     * Generates document preview
     * @param options The preview options.
     */
    void generatePreview(PreviewOptions options) throws Exception;
}

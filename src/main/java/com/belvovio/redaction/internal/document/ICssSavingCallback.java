package com.belvovio.redaction.internal.document;

/**
 * Allows to control CSS generation during saving.
 *
 * @see HtmlSaveOptions#getCssSavingCallback()
 */
public interface ICssSavingCallback
{
    /**
     * Registered through HtmlSaveOptions.getCssSavingCallback and may throw any checked exception.
     */
    void cssSaving(CssSavingArgs args) throws Exception;
}

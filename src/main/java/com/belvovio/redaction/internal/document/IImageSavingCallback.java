package com.belvovio.redaction.internal.document;

/**
 * Allows to control image saving.
 *
 * @see HtmlSaveOptions#getImageSavingCallback()
 */
public interface IImageSavingCallback
{
    /**
     * Registered through HtmlSaveOptions.getImageSavingCallback and may throw any checked
     * exception.
     */
    void imageSaving(ImageSavingArgs args) throws Exception;

}

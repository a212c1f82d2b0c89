package com.belvovio.redaction.internal.document;

/**
 * Allows to control font saving during saving to various format.
 *
 * @see HtmlSaveOptions#getFontSavingCallback()
 */

public interface IFontSavingCallback
{
    /**
     * Called when a font is saved.
     */

    void fontSaving(FontSavingArgs args) throws Exception;
}

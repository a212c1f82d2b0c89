package com.belvovio.redaction.internal.document;

/**
 * Allows to control saving of separate pages.
 */
public interface IPageSavingCallback
{
    /**
     * Called with the arguments for one page and may throw any checked exception.
     */
    void pageSaving(PageSavingArgs pageSavingArgs) throws Exception;

}

package com.belvovio.redaction.internal.document;

/**
 * Receives notifications during page layout.
 *
 * @see PageLayoutCallbackArgs
 */

public interface IPageLayoutCallback
{
    /**
     * Layout notifications may throw any checked exception, unlike the loading and saving
     * notifications.
     */
    void notify(PageLayoutCallbackArgs args) throws Exception;
}

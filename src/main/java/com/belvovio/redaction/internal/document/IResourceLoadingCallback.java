package com.belvovio.redaction.internal.document;

/**
 * Allows to control loading of external resources during document import.
 */
public interface IResourceLoadingCallback
{
    /**
     * Returns an int code and may throw any checked exception.
     */
    int resourceLoading(ResourceLoadingArgs args) throws Exception;
}

package com.belvovio.redaction.internal.document;

/**
 * Allows to control saving of resources exported during saving to some formats.
 */
public interface IResourceSavingCallback
{
    /**
     * Called for each resource argument set and may throw any checked exception.
     */
    void resourceSaving(ResourceSavingArgs args) throws Exception;
}

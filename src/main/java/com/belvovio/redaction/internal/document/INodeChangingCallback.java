package com.belvovio.redaction.internal.document;

/**
 * Provides an access to document structure change events.
 */
public interface INodeChangingCallback
{
    /**
     * Before and after hooks exist for both insertion and removal, and each may throw checked
     * exceptions.
     */
    void nodeInserting(NodeChangingArgs args) throws Exception;

    void nodeInserted(NodeChangingArgs args) throws Exception;

    void nodeRemoving(NodeChangingArgs args) throws Exception;

    void nodeRemoved(NodeChangingArgs args) throws Exception;
}

package com.belvovio.redaction.redactions;

/**
 * Provides definitions for seeking positions within paginated document content.
 */
public enum PageSeekOrigin {

    /**
     * The seeking has started from the first page.
     */
    Begin,

    /**
     * The seeking has started from the last page.
     */
    End
}

package com.belvovio.redaction.redactions;

/**
 * Constant order fixes each ordinal; reordering changes any ordinal-based values.
 */
public enum RedactionActionType {
    /**
     * The text will be replaced within document.
     */
    Replacement,

    /**
     * The text will be removed from document.
     */
    Cleanup,

    /**
     * The whole document container will be removed.
     */
    Deletion
}

package com.belvovio.redaction.redactions;

/**
 * Defines type of the replacement: {@link #ReplaceString} text replacement or {@link #DrawBox} drawing over the text area.
 */
public enum ReplacementType {
    /**
     * The redactions will be made by replacing retrieved text with specified string.
     */
    ReplaceString,

    /**
     * The redactions will be made by drawing a box over each retrieved text area.
     */
    DrawBox
}

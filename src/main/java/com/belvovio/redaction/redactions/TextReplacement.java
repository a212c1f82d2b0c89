package com.belvovio.redaction.redactions;

import com.belvovio.redaction.internal.core.ported.ms.System.StringFormatter;

/**
 * Represents a single replacement which was replaced by redaction during processing.
 */
public class TextReplacement {
    ///#region Properties

    private int index;


    /**
     * Gets the start position in document content where this text was replaced.
     */
    public final int getIndex() {
        // Start position of the replaced text in the document content.
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    private String originalText;


    /**
     * Gets the text which was replaced.
     */
    public final String getOriginalText() {
        return originalText;
    }

    private void setOriginalText(String value) {
        originalText = value;
    }

    private String replacement;


    /**
     * Gets the replacement text.
     */
    public final String getReplacement() {
        return replacement;
    }

    private void setReplacement(String value) {
        replacement = value;
    }
    ///#endregion

    /**
     * Initializes a new instance of the {@link TextReplacement} class.
     *
     * @param index       The start position of the replaced text.
     * @param original    The text which was replaced.
     * @param replacement The replacement text.
     */
    public TextReplacement(int index, String original, String replacement) {
        setIndex(index);
        setOriginalText(original);
        setReplacement(replacement);
    }

    /**
     * Returns a string that represents this instance.
     *
     * @return A string that represents this instance.
     */
    @Override
    public String toString() {
        // For original "John", replacement "[X]" and index 12, this gives: In "John" was replaced
        // with "[X]" at 12.
        return StringFormatter.format("In \"{0}\" was replaced with \"{1}\" at {2}.", getOriginalText(), getReplacement(), getIndex());
    }
}

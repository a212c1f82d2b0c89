package com.belvovio.redaction;

/**
 Contains basic information about a performed redaction.
 */
public class RedactionDescription {
    /**
     * redactionType holds a RedactionType value and actionType a RedactionActionType value. Both
     * are plain ints, and neither is range-checked.
     */
    private int redactionType;
    private int actionType;
    private String originalText;
    private TextReplacement replacement;

    /**
     Gets the type of this redaction.
     */
    public final int getRedactionType() {
        return redactionType;
    }

    /**
     * All setters are private, so a description cannot change after construction.
     */
    private void setRedactionType(int value) {
        redactionType = value;
    }

    /**
     Gets the type of action performed for this redaction.
     */
    public final int getActionType() {
        return actionType;
    }

    private void setActionType(int value) {
        actionType = value;
    }

    /**
     Gets the original text of this redaction.
     */
    public final String getOriginalText() {
        return originalText;
    }

    private void setOriginalText(String value) {
        originalText = value;
    }

    /**
     Gets the substitute text for this redaction.
     */
    public final TextReplacement getReplacement() {
        return replacement;
    }

    private void setReplacement(TextReplacement value) {
        replacement = value;
    }

    /**
     Initializes a new instance of the {@link RedactionDescription} class.
     */
    public RedactionDescription(int redactionType, int actionType, String originalText) {
        // Leaves the replacement null, so getReplacement can return null.
        this(redactionType, actionType, originalText, null);
    }

    public RedactionDescription(int redactionType, int actionType, String originalText, TextReplacement replacement) {
        this.setRedactionType(redactionType);
        this.setActionType(actionType);
        this.setOriginalText(originalText);
        this.setReplacement(replacement);
    }
}

package com.belvovio.redaction.redactions;

/**
 Contains basic information about a performed redaction.
 */
public class RedactionDescription {
    /**
     * redactionType holds a RedactionType value, a plain int that is not range-checked.
     */
    private int redactionType;
    private RedactionActionType actionType;
    private String originalText;
    private TextReplacement replacement;
    private RegionReplacementOptions imageAreaReplacement;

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
    public final RedactionActionType getActionType() {
        return actionType;
    }

    private void setActionType(RedactionActionType value) {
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
     Gets the replacement of an image area; null for text redactions.
     */
    public final RegionReplacementOptions getImageAreaReplacement() {
        return imageAreaReplacement;
    }

    private void setImageAreaReplacement(RegionReplacementOptions value) {
        imageAreaReplacement = value;
    }

    /**
     Initializes a new instance of the {@link RedactionDescription} class.
     */
    public RedactionDescription(int redactionType, RedactionActionType actionType, String originalText) {
        // Leaves the replacement null, so getReplacement can return null.
        this(redactionType, actionType, originalText, null);
    }

    public RedactionDescription(int redactionType, RedactionActionType actionType, String originalText, TextReplacement replacement) {
        this.setRedactionType(redactionType);
        this.setActionType(actionType);
        this.setOriginalText(originalText);
        this.setReplacement(replacement);
    }

    /**
     * Describes an image area replacement; the original text names the area's target.
     */
    public RedactionDescription(int redactionType, RedactionActionType actionType, RegionReplacementOptions imageAreaReplacement, String originalText) {
        this(redactionType, actionType, originalText, null);
        this.setImageAreaReplacement(imageAreaReplacement);
    }
}

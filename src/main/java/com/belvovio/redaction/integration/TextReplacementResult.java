/*
 * Holds whether a redaction was made and the string it produced, both fixed by the constructor.
 */
package com.belvovio.redaction.integration;

/**
 * Result of one redaction; both setters are private, so the values given to the constructor never
 * change.
 */
class TextReplacementResult
{
    /**
     * Gets a value indicating whether the redaction has been made.
     */
    public final boolean isAccepted()
    {
        return accepted;
    }

    private void setAccepted(boolean value)
    {
        accepted = value;
    }

    private boolean accepted;

    /**
     * Gets the result string.
     */
    public final String getResult()
    {
        return result;
    }

    private void setResult(String value)
    {
        result = value;
    }

    private String result;

    /**
     * Creates new instance of RedactionResult.
     */
    public TextReplacementResult(boolean accepted, String result)
    {
        // The private setters store the values unchecked, so a null result is kept as given.
        this.setAccepted(accepted);
        this.setResult(result);
    }
}

package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 * Tracks two independent positions: index counts child nodes, position counts characters in the
 * original text. advance moves only the index; the caller sets the position.
 */
class TextCursor
{
    /**
     * Gets the index of the cursor.
     */
    public final int getIndex()
    {
        return index;
    }

    private void setIndex(int value)
    {
        index = value;
    }

    private int index;

    /**
     * Gets the original text.
     */
    public final String getOriginalText()
    {
        return originalText;
    }

    public final void setOriginalText(String value)
    {
        originalText = value;
    }

    private String originalText;

    /**
     * Gets the current position within the text.
     */
    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(int value)
    {
        position = value;
    }

    private int position;

    /**
     * Gets the raw text remainder.
     */
    public final String getRemainder()
    {
        return StringExtensions.substring(this.getOriginalText(), this.getPosition());
    }

    /**
     * Creates new instance of text cursor with supplied text.
     */
    public TextCursor(String text)
    {
        this.setIndex(0);
        this.setPosition(0);
        this.setOriginalText(text);
    }

    /**
     * Moves the current position by one node.
     */
    public final void advance()
    {
        this.setIndex(this.getIndex() + 1);
    }
}

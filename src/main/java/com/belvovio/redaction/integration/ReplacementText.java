/*
 * Holds a replacement text together with a flag telling whether it changed; both are plain read
 * and write properties with no checks or defaults beyond Java's.
 */
package com.belvovio.redaction.integration;

class ReplacementText
{
    /**
    Represents whether the text changed.
    */
    public final boolean isChanged()
    {
        return changed;
    }
    public final void setChanged(boolean value)
    {
        changed = value;
    }
    private boolean changed;

    /**
     * Gets the replacement text.
     */
    public final String getText()
    {
        return text;
    }
    public final void setText(String value)
    {
        text = value;
    }
    private String text;
}

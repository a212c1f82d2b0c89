package com.belvovio.redaction.redactions;

/**
 * Instance of redaction operation where the user applies custom replacement logic.
 * Instance of {@link CustomRedactionResult} class defines the result of this operation and is returned from user defined method.
 */
public class CustomRedactionResult
{
    /**
     * Redaction replacement result.
     */
    public final boolean getApply()
    {
        return apply;
    }
    
    public final void setApply(boolean value)
    {
        apply = value;
    }
    
    /**
     * A result returned without calling the setters has apply false and text null.
     */
    private boolean apply;

    /**
     * Replacement text.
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

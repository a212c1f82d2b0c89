package com.belvovio.redaction.redactions;

/**
 * Information for custom text redaction.
 */
public class CustomRedactionContext
{
    /**
     * Page number (starting from 1).
     */
    public final int getPageNumber()
    {
        return pageNumber;
    }
    
    public final void setPageNumber(int value)
    {
        pageNumber = value;
    }
    
    /**
     * Defaults to 0 until set, which lies outside the 1-based page range.
     */
    private int pageNumber;

    /**
     * Source text.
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

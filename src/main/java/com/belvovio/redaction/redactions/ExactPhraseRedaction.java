package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;
import com.belvovio.redaction.internal.c.a.ms.d.i.a.e;

/**
 * Replaces occurrences of a fixed phrase. Matching is case-insensitive unless requested otherwise.
 */
public class ExactPhraseRedaction extends TextRedaction
{
    private String searchPhrase;
    public final String getSearchPhrase()
    {
        return this.searchPhrase;
    }
    private void setSearchPhrase(String value)
    {
        this.searchPhrase = value;
    }

    private boolean caseSensitive;
    public final boolean isCaseSensitive()
    {
        return this.caseSensitive;
    }
    private void setCaseSensitive(boolean value)
    {
        this.caseSensitive = value;
    }

    public ExactPhraseRedaction(String searchPhrase, ReplacementOptions options)
    {
        this(searchPhrase, false, options);
    }

    public ExactPhraseRedaction(String searchPhrase, boolean isCaseSensitive, ReplacementOptions options)
    {
        super(options);
        setSearchPhrase(searchPhrase);
        setCaseSensitive(isCaseSensitive);
    }

    @Override
    public RedactionLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        ITextualFormatInstance instance = c.as(formatInstance, ITextualFormatInstance.class);
        if (instance != null)
        {
            // The option value passed in depends only on case sensitivity.
            e regex = new e(this.getSearchPhrase(), this.isCaseSensitive() ? 8 : 74);
            
            return new RedactionLogEntry(this, instance.replaceText(e.h(regex), this.getActionOptions()));
        }
        else
        {
            return new RedactionLogEntry(this, RedactionResult.skipped("This format does not support text processing"));
        }

    }
}

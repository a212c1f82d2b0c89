package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;

import java.util.regex.Pattern;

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
    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance) throws Exception
    {
        // The option value passed in depends only on case sensitivity (74 adds CASE_INSENSITIVE |
        // UNICODE_CASE to MULTILINE). The phrase is quoted, so it is matched literally.
        Pattern regex = Pattern.compile(Pattern.quote(this.getSearchPhrase()), this.isCaseSensitive() ? 8 : 74);

        RedactorLogEntry result = processAsTextual(formatInstance, regex);
        // Images, and documents holding images, are recognized when the settings carry an OCR
        // connector.
        if (getOcrConnector() != null)
            result = OcrRedactionHelper.redactDocument(formatInstance, this, Regex.fromPattern(regex), result);
        return result;
    }
}

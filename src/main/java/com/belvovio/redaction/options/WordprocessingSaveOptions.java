package com.belvovio.redaction.options;

/**
 * Specifies various additional options applicable to DOCX, DOT, DOCM, and DOTM save formats.
 */
public class WordprocessingSaveOptions
{
    /**
     * Compliance level of saved document.
     */
    public final WordProcessingComplianceLevel getOoxmlCompliance()
    {
        return ooxmlCompliance;
    }
    public final void setOoxmlCompliance(WordProcessingComplianceLevel value)
    {
        ooxmlCompliance = value;
    }
    /**
     * Nothing assigns a default, so the level is null until setOoxmlCompliance is called.
     */
    private WordProcessingComplianceLevel ooxmlCompliance;
}

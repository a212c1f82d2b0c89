package com.belvovio.redaction.internal.document;

/**
 * 'Substitution rule' using fontconfig library.
 */
public class FontConfigSubstitutionRule extends FontSubstitutionRule
{
    private /*final*/ com.belvovio.redaction.internal.chart.axis.internal.FontConfigProbe fontConfigProbe;

    /**
     * Initializes a new instance of the FontConfigSubstitutionRule class.
     * 
     * @param syncRoot The object used for synchronization.
     */
    FontConfigSubstitutionRule(Object syncRoot)
    {
        super(syncRoot);
        // Each rule owns its own probe, created once at construction.
        fontConfigProbe = new com.belvovio.redaction.internal.chart.axis.internal.FontConfigProbe();
    }

    /**
     * Gets or sets a value indicating whether this font rule object is enabled.
     * Always disabled when fontconfig library is not available.
     */
    @Override
    public void setEnabled(boolean value)
    {
        synchronized (getSyncRoot())
        {
            // Runs under the shared sync root. Enabling is forced off when fontconfig is
            // unavailable, so setEnabled(true) can leave the rule disabled.
            super.setEnabled(value && isFontConfigAvailable());
        }
    }
    /**
     * Indicates whether the current system has fontconfig library available.
     */
    public boolean isFontConfigAvailable()
    {
        return fontConfigProbe.isFontConfigAvailable();
    }

    /**
     * Performs the substitution for the requested font.
     * 
     * @param fontName Name of the requested font.
     * @param charKind The char kind to substitute for
     * @param fontInfo FontInfo definition of the requested font.
     * @param matchContext The context of the substitution.
     * @return Returns substituted font or null if no substitution is made.
     */
    @Override
    final com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor doSubstitute(String fontName, int charKind, FontInfo fontInfo, com.belvovio.redaction.internal.chart.axis.internal.FontMatchContext matchContext)
    {
        if (fontInfo == null)
        {
            // Without font info there is nothing to probe with, so no substitution is made.
            return null;
        }

        return fontConfigProbe.probe(fontName, charKind, fontInfo.getDescriptorInfo(), matchContext);
    }
}

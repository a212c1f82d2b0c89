/*
 * Keeps one shared instance, reached through instance(), that hands out the fixed banner text for
 * trial-mode HTML output; the private constructor ensures no other instance exists.
 */
package com.belvovio.redaction.licensing;

/**
 * Gives the texts that mark output made in trial mode.
 */
public final class LicenseInfoProvider
{
    private static final LicenseInfoProvider INSTANCE = new LicenseInfoProvider();

    private LicenseInfoProvider()
    {
    }

    public static LicenseInfoProvider instance()
    {
        return INSTANCE;
    }

    /**
     * Gets the evaluation banner put into HTML output made in trial mode.
     */
    public String getBannerText()
    {
        return "Evaluation only. Redacted in trial mode. Get a temporary license at https://purchase.example/pricing/";
    }
}

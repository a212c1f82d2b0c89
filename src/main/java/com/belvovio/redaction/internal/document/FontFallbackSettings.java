/*
 * Holds a font fallback cache created once at construction, together with a lock object shared
 * with its owner and the owning font settings; the cache reference is read only while holding that
 * lock.
 */
package com.belvovio.redaction.internal.document;

/**
 * Font fallback settings.
 */
public class FontFallbackSettings
{
    /**
     * Fallback cache.
     */
    private /*readonly*/ com.belvovio.redaction.internal.chart.axis.internal.FontFallbackCache fallbackCache;
    private Object syncRoot;
    /*
     * Constructor of FontFallbackSettings.
     * 
     * @param fontSettings The owning font settings.
     */
    /*final */FontFallbackSettings(Object syncRoot, FontSettings fontSettings)
    {
        fallbackCache = com.belvovio.redaction.internal.chart.axis.internal.FontFallbackCache.createDefault();
        this.syncRoot = syncRoot;
        this.fontSettings = fontSettings;
    }

    private FontSettings fontSettings;

    final com.belvovio.redaction.internal.chart.axis.internal.FontFallbackCache getFallbackCache()
    {
        // Synchronizing on the shared lock makes this read wait for any other code holding the
        // same lock.
        synchronized (syncRoot)
        {
            return fallbackCache;
        }
    }
}

package com.belvovio.redaction.internal.document;

/**
 * The dictionary cache is static and keyed by locale id, so it is shared by every caller in the
 * process. Reads go through cacheLock.
 */
public class Hyphenation
{
    private static com.belvovio.redaction.internal.document.internal.IntObjectMap<HyphenationDictionary> dictionaryCache = new com.belvovio.redaction.internal.document.internal.IntObjectMap<HyphenationDictionary>();
    private static Object cacheLock = new Object();

    private static IHyphenationCallback callback;

    public static IHyphenationCallback getCallback()
    {
        return callback;
    }

    /**
     * Returns the cached dictionary for the locale, or null when there is none or the cached one
     * is empty. An empty cached dictionary returns null without a warning. The warning is reported
     * only if no callback is set or the callback leaves the cache without an entry, and only when
     * layout is non-null.
     */
    static HyphenationDictionary loadDictionary(int localeId, DocumentLayout layout) throws Exception
    {
        HyphenationDictionary result;

        // Runs at most two passes: look up, ask the callback once, then look up again.
        for (boolean requested = false; ; )
        {
            // Retrieve result from cache under lock.
            synchronized (cacheLock)
            {
                result = dictionaryCache.get(localeId);
            }

            // Dictionary known? Then return it, unless it is empty.
            if (result != null)
            {
                return result.isEmpty() ? null : result;
            }

            // Don't keep asking for dictionary in a loop!
            if (requested)
            {
                break;
            }

            // Get the user callback responsible for trying to load a dictionary.
            IHyphenationCallback hc = getCallback();

            if (hc == null)
            {
                break;
            }

            // Remember that dictionary was requested, then request and loop.
            requested = true;
            // The lock is not held during the callback, and any exception it throws propagates to
            // the caller.
            hc.requestDictionary(com.belvovio.redaction.internal.chart.axis.internal.HyphenationLocale.getLanguageName(localeId));
        }

        // No dictionary was provided; report it as a warning.
        if (layout != null)
        {
            CharUtils.reportWarning(layout, "Missing hyphenation dictionary. Lines of text can wrap differently.", null);
        }

        return null;
    }
}

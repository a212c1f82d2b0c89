package com.belvovio.redaction.internal.document;

/**
 * Allows to obtain hyphenation dictionaries.
 */
public interface IHyphenationCallback
{
    /**
     * Hyphenation.loadDictionary calls this at most once per lookup, passing the locale's language
     * name, and then re-reads its cache.
     */
    void requestDictionary(String lang) throws Exception;
}

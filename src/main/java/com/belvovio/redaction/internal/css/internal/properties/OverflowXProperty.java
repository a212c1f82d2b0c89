/*
 * Registers overflow-x as a keyword property whose map holds visible, hidden, scroll and auto,
 * with visible as its initial value.
 */
package com.belvovio.redaction.internal.css.internal.properties;

public class OverflowXProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordProperty {
    /**
     * Static and shared by every instance; getKeywords returns this same map.
     */
    private static final com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> keywordMap;

    @Override
    public String getName() {
        return "overflow-x";
    }

    @Override
    public int getId() {
        return 196;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.VISIBLE;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> getKeywords() {
        return keywordMap;
    }

    static {
        // Filled once when the class loads; visible maps to the same VISIBLE constant that
        // getInitialValue returns.
        keywordMap = new com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary();
        keywordMap.put("visible", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.VISIBLE);
        keywordMap.put("hidden", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.HIDDEN);
        keywordMap.put("scroll", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.SCROLL);
        keywordMap.put("auto", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.AUTO);
    }
}

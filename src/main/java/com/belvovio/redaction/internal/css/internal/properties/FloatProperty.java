/*
 * Registers float as an enumerated property whose keyword map holds none, left and right, with
 * none as its initial value.
 */
package com.belvovio.redaction.internal.css.internal.properties;

public class FloatProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.EnumeratedProperty {
    /**
     * Static and shared by every instance; getKeywords returns this same map.
     */
    private static final com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> keywordMap;

    @Override
    public String getName() {
        return "float";
    }

    @Override
    public int getId() {
        return 111;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.NONE;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> getKeywords() {
        return keywordMap;
    }

    static {
        // Filled once when the class loads; none maps to the same NONE constant that
        // getInitialValue returns.
        keywordMap = new com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary();
        keywordMap.put("none", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.NONE);
        keywordMap.put("left", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.LEFT);
        keywordMap.put("right", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.RIGHT);
    }
}

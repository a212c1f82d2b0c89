/*
 * Declares a value property with the two keywords initial and last, whose initial value is last;
 * everything else comes from ValueProperty.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class InlineBoxAlign extends com.belvovio.redaction.internal.common.api.system.internal.base.ValueProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "inline-box-align";
    }

    @Override
    public int getPropertyId() {
        return 148;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        // last is also a registered keyword, so the default matches a value the map can yield.
        return Keywords.LAST;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    static {
        // initial is an ordinary entry here, mapping to the shared INITIAL constant, whereas
        // BorderLeftStyle meets that constant only in compute and rewrites it to none.
        keywords.add("initial", Keywords.INITIAL);
        keywords.add("last", Keywords.LAST);
    }
}

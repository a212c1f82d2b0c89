/*
 * Declares a value property whose keyword map holds only auto, which is also its initial value,
 * and leaves all parsing and computing of other forms to ValueProperty.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class DropInitialSize extends com.belvovio.redaction.internal.common.api.system.internal.base.ValueProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "drop-initial-size";
    }

    @Override
    public int getPropertyId() {
        return 98;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        return Keywords.AUTO;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    static {
        // auto is the sole keyword, so no other identifier resolves through this map; what else is
        // accepted is decided by the base parse.
        keywords.add("auto", Keywords.AUTO);
    }
}

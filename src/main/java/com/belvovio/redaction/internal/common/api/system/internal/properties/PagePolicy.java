/*
 * Declares a keyword-only property that accepts start, first and last, with start as the initial
 * value; the static map is shared by all instances, and the base KeywordProperty does the parsing
 * and computing.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class PagePolicy extends com.belvovio.redaction.internal.common.api.system.internal.base.KeywordProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "page-policy";
    }

    @Override
    public int getPropertyId() {
        return 206;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        // start is the first registered keyword, so the default is always among the accepted
        // values.
        return Keywords.START;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    static {
        // Each spelling binds to a shared Keywords constant, so results can be compared by
        // reference, as BorderLeftStyle does with INITIAL.
        keywords.add("start", Keywords.START);
        keywords.add("first", Keywords.FIRST);
        keywords.add("last", Keywords.LAST);
    }
}

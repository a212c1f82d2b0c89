/*
 * Declares a property built on TimeProperty that also accepts six strength keywords, from none to
 * x-strong, with none as the initial value. Time values are handled by the base class; this class
 * adds only the keyword map, name, id and default.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class RestBefore extends com.belvovio.redaction.internal.common.api.system.internal.base.TimeProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "rest-before";
    }

    @Override
    public int getPropertyId() {
        return 220;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        // The default is the keyword none, not a time value, and none is also in the map below.
        return Keywords.NONE;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    static {
        // The keywords run from none through x-weak to x-strong in rising strength.
        keywords.add("none", Keywords.NONE);
        keywords.add("x-weak", Keywords.X_WEAK);
        keywords.add("weak", Keywords.WEAK);
        keywords.add("medium", Keywords.MEDIUM);
        keywords.add("strong", Keywords.STRONG);
        keywords.add("x-strong", Keywords.X_STRONG);
    }
}

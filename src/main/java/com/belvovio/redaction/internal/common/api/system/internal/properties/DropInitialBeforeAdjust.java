/*
 * Declares a value property whose six alignment keywords sit in a static map shared by every
 * instance and filled once at class load. Parsing and computing are left entirely to
 * ValueProperty; this class only supplies its name, id, keyword map and the initial value
 * text-before-edge.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class DropInitialBeforeAdjust extends com.belvovio.redaction.internal.common.api.system.internal.base.ValueProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "drop-initial-before-adjust";
    }

    @Override
    public int getPropertyId() {
        return 96;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        // text-before-edge is also registered below, so the initial value is one the keyword map
        // can produce.
        return Keywords.TEXT_BEFORE_EDGE;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    static {
        // Each entry binds a CSS spelling to its shared Keywords constant.
        keywords.add("before-edge", Keywords.BEFORE_EDGE);
        keywords.add("text-before-edge", Keywords.TEXT_BEFORE_EDGE);
        keywords.add("central", Keywords.CENTRAL);
        keywords.add("middle", Keywords.MIDDLE);
        keywords.add("hanging", Keywords.HANGING);
        keywords.add("mathematical", Keywords.MATHEMATICAL);
    }
}

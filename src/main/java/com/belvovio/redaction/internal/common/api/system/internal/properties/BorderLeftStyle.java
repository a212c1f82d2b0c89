/*
 * Declares a keyword-valued border style property whose ten accepted keywords live in a static
 * map, shared by all instances and filled by the static block. Its initial value is none. compute
 * rewrites the INITIAL constant to none before anything else and leaves all other values to the
 * base KeywordProperty compute.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class BorderLeftStyle extends com.belvovio.redaction.internal.common.api.system.internal.base.KeywordProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "border-left-style";
    }

    @Override
    public int getPropertyId() {
        return 49;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        return Keywords.NONE;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    // 'initial' resolves to 'none'
    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue compute(com.belvovio.redaction.internal.common.api.system.internal.values.StyleTarget e, com.belvovio.redaction.internal.common.api.system.internal.context.CssContext context, String str, com.belvovio.redaction.internal.common.api.system.internal.model.Declaration declaration, com.belvovio.redaction.internal.common.api.system.internal.values.CssValue d, int i) {
        // INITIAL is matched by reference, so only the shared constant qualifies; every other
        // value, the style keywords included, goes to the base compute with all six arguments
        // unchanged.
        return d == Keywords.INITIAL ? Keywords.NONE : super.compute(e, context, str, declaration, d, i);
    }

    static {
        // The list includes none, the value that both getInitialValue and the INITIAL rewrite
        // return.
        keywords.add("none", Keywords.NONE);
        keywords.add("hidden", Keywords.HIDDEN);
        keywords.add("dotted", Keywords.DOTTED);
        keywords.add("dashed", Keywords.DASHED);
        keywords.add("solid", Keywords.SOLID);
        keywords.add("double", Keywords.DOUBLE);
        keywords.add("groove", Keywords.GROOVE);
        keywords.add("ridge", Keywords.RIDGE);
        keywords.add("inset", Keywords.INSET);
        keywords.add("outset", Keywords.OUTSET);
    }
}

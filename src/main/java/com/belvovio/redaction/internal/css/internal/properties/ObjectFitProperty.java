/*
 * Defines a keyword property reported under the name fit, which is not inherited and whose value
 * is one of fill, hidden, meet or slice, with fill as the initial value. The keywords live in a
 * static map filled once at class load.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.KeywordProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class ObjectFitProperty extends KeywordProperty {
    /**
     * Shares Keywords.HIDDEN with border-top-style, so both properties resolve that text to the
     * same constant.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "fit";
    }

    @Override
    public int getId() {
        return 102;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.FILL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.add("fill", Keywords.FILL);
        keywords.add("hidden", Keywords.HIDDEN);
        keywords.add("meet", Keywords.MEET);
        keywords.add("slice", Keywords.SLICE);
    }
}

/*
 * Defines speak-punctuation as an inherited keyword property that accepts only code and none, with
 * none as the initial value.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.KeywordProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class SpeakPunctuationProperty extends KeywordProperty {
    /**
     * Static, so all instances share one map; the static initializer fills it when the class
     * loads, before any getKeywords call can return it.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "speak-punctuation";
    }

    @Override
    public int getId() {
        return 234;
    }

    @Override
    public boolean isInherited() {
        // Returns true, in line with elevation and text-emphasis-style, while the other properties
        // here return false.
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.add("code", Keywords.CODE);
        keywords.add("none", Keywords.NONE);
    }
}

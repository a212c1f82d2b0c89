/*
 * Defines elevation as an inherited angle property that also accepts five keywords, with level as
 * the initial value. The keywords are held in one static map and returned by getKeywords, while
 * angle parsing itself comes from AngleProperty.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.AngleProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class ElevationProperty extends AngleProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "elevation";
    }

    @Override
    public int getId() {
        return 100;
    }

    @Override
    public boolean isInherited() {
        // One of three inherited properties among these classes, along with speak-punctuation and
        // text-emphasis-style.
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.LEVEL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.add("below", Keywords.BELOW);
        keywords.add("level", Keywords.LEVEL);
        keywords.add("above", Keywords.ABOVE);
        keywords.add("higher", Keywords.HIGHER);
        keywords.add("lower", Keywords.LOWER);
    }
}

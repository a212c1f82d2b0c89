/*
 * Defines the background-repeat property as a keyword-only property. It is not inherited, starts
 * at Keywords.REPEAT, and accepts just the four repeat keywords, which are registered in one
 * static map that every instance returns from getKeywords.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.KeywordProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class BackgroundRepeatProperty extends KeywordProperty {
    /**
     * Shared by all instances and filled once by the static initializer when the class loads, so
     * getKeywords never hands out an empty map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "background-repeat";
    }

    @Override
    public int getId() {
        return 24;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.REPEAT;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.add("repeat", Keywords.REPEAT);
        keywords.add("repeat-x", Keywords.REPEAT_X);
        keywords.add("repeat-y", Keywords.REPEAT_Y);
        keywords.add("no-repeat", Keywords.NO_REPEAT);
    }
}

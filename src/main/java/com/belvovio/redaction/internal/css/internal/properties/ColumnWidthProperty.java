/*
 * Defines column-width as a non-inherited length property whose initial value is auto. Auto is its
 * only keyword, registered in a static map shared by all instances, and all other parsing comes
 * from LengthProperty.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.LengthProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class ColumnWidthProperty extends LengthProperty {
    /**
     * Filled once by the static initializer; getKeywords hands out this same map every time.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "column-width";
    }

    @Override
    public int getId() {
        return 82;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.add("auto", Keywords.AUTO);
    }
}

/*
 * Defines border-top-style as a non-inherited keyword property whose value is one of ten
 * line-style keywords, with Keywords.NONE as the initial value. It overrides compute so that the
 * INITIAL keyword resolves straight to NONE, while every other value goes through the
 * KeywordProperty computation.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.context.PropertyRegistry;
import com.belvovio.redaction.internal.html.css.engine.internal.primitives.ComputeContext;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.KeywordProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.LoadCallback;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class BorderTopStyleProperty extends KeywordProperty {
    /**
     * Static and shared by every instance; the static initializer fills it once when the class
     * loads.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "border-top-style";
    }

    @Override
    public int getId() {
        return 62;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue compute(LoadCallback callback, PropertyRegistry registry, String propertyName, ComputeContext computeContext, CssValue value, int index) {
        // Checked by identity against the Keywords.INITIAL constant. The result matches
        // getInitialValue, so changing one without the other would make the two disagree.
        return (CssValue)(value == Keywords.INITIAL ? Keywords.NONE : super.compute(callback, registry, propertyName, computeContext, value, index));
    }

    static {
        // Each text keyword maps to the Keywords constant with the same spelling; hidden is
        // included alongside the drawn styles.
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

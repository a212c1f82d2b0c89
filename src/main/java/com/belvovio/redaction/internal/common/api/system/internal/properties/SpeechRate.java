/*
 * Declares a speech rate property that accepts seven rate keywords, with medium as the initial
 * value, plus what the base ValueProperty parse accepts. parse narrows the base result by
 * rejecting dimension values whose unit type is not 1. The keyword map, the base parsing and this
 * check together decide what is valid.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.common.api.system.internal.parser.ParseErrors;
import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class SpeechRate extends com.belvovio.redaction.internal.common.api.system.internal.base.ValueProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "speech-rate";
    }

    @Override
    public int getPropertyId() {
        return 235;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        return Keywords.MEDIUM;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue parse(com.belvovio.redaction.internal.common.api.system.internal.parser.ValueToken token, com.belvovio.redaction.internal.common.api.system.internal.context.CssContext context) {
        // The base parse runs first, so its own errors surface before the unit check; any result
        // that is not a Dimension is returned as parsed.
        com.belvovio.redaction.internal.common.api.system.internal.values.CssValue d = super.parse(token, context);
        // dimension values are only accepted with unit type 1
        if (NumericHelper.isInstance(d, com.belvovio.redaction.internal.common.api.system.internal.model.Dimension.class)) {
            int unitType = ((com.belvovio.redaction.internal.common.api.system.internal.values.NumericValue) d).getUnitType();
            if (unitType != 1) {
                // The error carries the raw token text rather than the parsed value, so the
                // message shows what was written.
                throw ParseErrors.invalidValue(token.getText());
            }
        }
        return d;
    }

    static {
        // faster and slower sit beside the five absolute rates, and all seven map to shared
        // Keywords constants.
        keywords.add("x-slow", Keywords.X_SLOW);
        keywords.add("slow", Keywords.SLOW);
        keywords.add("medium", Keywords.MEDIUM);
        keywords.add("fast", Keywords.FAST);
        keywords.add("x-fast", Keywords.X_FAST);
        keywords.add("faster", Keywords.FASTER);
        keywords.add("slower", Keywords.SLOWER);
    }
}

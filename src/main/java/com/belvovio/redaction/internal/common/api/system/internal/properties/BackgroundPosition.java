/*
 * Parses and resolves a position with a horizontal and a vertical part. parse gathers each token
 * of the value chain into a ValueList. compute then pads a lone entry with center and reorders
 * keyword pairs written with the vertical keyword first. It then maps keywords to percentages,
 * using mapStart for the first slot and mapEnd for the second, while non-keyword values pass
 * through unchanged.
 */
package com.belvovio.redaction.internal.common.api.system.internal.properties;

import com.belvovio.redaction.internal.common.api.system.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.common.api.system.internal.parser.ParseErrors;
import com.belvovio.redaction.internal.common.api.system.internal.values.constants.Keywords;

public class BackgroundPosition extends com.belvovio.redaction.internal.common.api.system.internal.base.ValueProperty {
    private static final com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<>();

    @Override
    public String getName() {
        return "background-position";
    }

    @Override
    public int getPropertyId() {
        return 23;
    }

    @Override
    public boolean isShorthand() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue getInitialValue() {
        // Built fresh on each call; the two 0% entries have the same horizontal-then-vertical
        // shape that compute produces, for example the result for left top.
        com.belvovio.redaction.internal.common.api.system.internal.values.ValueList valueList = new com.belvovio.redaction.internal.common.api.system.internal.values.ValueList();
        valueList.add(Keywords.ZERO_PERCENT);
        valueList.add(Keywords.ZERO_PERCENT);
        return valueList;
    }

    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.maps.KeywordMap<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    // parses every token of the chain into one value list
    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue parse(com.belvovio.redaction.internal.common.api.system.internal.parser.ValueToken token, com.belvovio.redaction.internal.common.api.system.internal.context.CssContext context) {
        com.belvovio.redaction.internal.common.api.system.internal.values.ValueList valueList = new com.belvovio.redaction.internal.common.api.system.internal.values.ValueList();
        // The body runs before the null test, so the first token must be non-null; each token is
        // parsed on its own by the base parse and appended in order.
        do {
            valueList.add(super.parse(token, context));
            token = token.getNext();
        } while (token != null);
        return valueList;
    }

    // Turns one or two position values into a horizontal and a vertical offset;
    // keyword pairs given vertical-first are swapped.
    @Override
    public com.belvovio.redaction.internal.common.api.system.internal.values.CssValue compute(com.belvovio.redaction.internal.common.api.system.internal.values.StyleTarget e, com.belvovio.redaction.internal.common.api.system.internal.context.CssContext context, String str, com.belvovio.redaction.internal.common.api.system.internal.model.Declaration declaration, com.belvovio.redaction.internal.common.api.system.internal.values.CssValue d, int i) {
        GenericList<com.belvovio.redaction.internal.common.api.system.internal.values.CssValue> genericList = new GenericList<>((com.belvovio.redaction.internal.common.api.system.internal.values.ValueList) d);
        // A lone value gets center as its second entry, so top becomes top center and left becomes
        // left center.
        if (genericList.size() == 1) {
            genericList.addItem(Keywords.CENTER);
        }
        if (isKeyword(genericList.get(0)) && isKeyword(genericList.get(1))) {
            // Reordering is only considered when neither slot already holds its own axis keyword,
            // so left top and left center keep their order.
            if (genericList.get(0) != Keywords.LEFT && genericList.get(0) != Keywords.RIGHT && genericList.get(1) != Keywords.TOP && genericList.get(1) != Keywords.BOTTOM) {
                // A vertical keyword first or a horizontal keyword second marks the pair as
                // vertical-first; top center swaps to give 50% 0%, and center left gives 0% 50%.
                // center center fails this test and maps directly to 50% 50%.
                if (genericList.get(0) == Keywords.TOP || genericList.get(0) == Keywords.BOTTOM || genericList.get(1) == Keywords.LEFT || genericList.get(1) == Keywords.RIGHT) {
                    // Both mapped values are computed before either set, so the second set never
                    // reads a slot that was already replaced.
                    com.belvovio.redaction.internal.common.api.system.internal.values.CssValue mapStart = mapStart(genericList.get(1));
                    com.belvovio.redaction.internal.common.api.system.internal.values.CssValue mapEnd = mapEnd(genericList.get(0));
                    genericList.set(0, mapStart);
                    genericList.set(1, mapEnd);
                } else {
                    genericList.set(0, mapStart(genericList.get(0)));
                    genericList.set(1, mapEnd(genericList.get(1)));
                }
            } else {
                genericList.set(0, mapStart(genericList.get(0)));
                genericList.set(1, mapEnd(genericList.get(1)));
            }
        } else {
            // With any non-keyword entry no swap happens, so 20px top resolves to 20px 0%, while
            // top 20px reaches mapStart with top and throws.
            genericList.set(0, mapStart(genericList.get(0)));
            genericList.set(1, mapEnd(genericList.get(1)));
        }
        return new com.belvovio.redaction.internal.common.api.system.internal.values.ValueList(genericList);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%; a vertical keyword such as top is rejected
     * with unknownKeyword carrying its CSS text, and non-keywords are returned unchanged.
     */
    private com.belvovio.redaction.internal.common.api.system.internal.values.CssValue mapStart(com.belvovio.redaction.internal.common.api.system.internal.values.CssValue d) {
        if (isKeyword(d)) {
            if (d == Keywords.LEFT) {
                return Keywords.ZERO_PERCENT;
            }
            if (d == Keywords.CENTER) {
                return Keywords.FIFTY_PERCENT;
            }
            if (d == Keywords.RIGHT) {
                return Keywords.HUNDRED_PERCENT;
            }
            throw ParseErrors.unknownKeyword(d.getCssText());
        }
        return d;
    }

    /**
     * Vertical counterpart of mapStart: top, center and bottom become 0%, 50% and 100%, while left
     * or right throws, so left left fails here.
     */
    private com.belvovio.redaction.internal.common.api.system.internal.values.CssValue mapEnd(com.belvovio.redaction.internal.common.api.system.internal.values.CssValue d) {
        if (isKeyword(d)) {
            if (d == Keywords.TOP) {
                return Keywords.ZERO_PERCENT;
            }
            if (d == Keywords.CENTER) {
                return Keywords.FIFTY_PERCENT;
            }
            if (d == Keywords.BOTTOM) {
                return Keywords.HUNDRED_PERCENT;
            }
            throw ParseErrors.unknownKeyword(d.getCssText());
        }
        return d;
    }

    static {
        // center is valid on either axis, which is why both mappers accept it.
        keywords.add("left", Keywords.LEFT);
        keywords.add("center", Keywords.CENTER);
        keywords.add("right", Keywords.RIGHT);
        keywords.add("top", Keywords.TOP);
        keywords.add("bottom", Keywords.BOTTOM);
    }
}

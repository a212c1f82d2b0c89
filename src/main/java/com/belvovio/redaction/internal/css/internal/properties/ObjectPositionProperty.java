/*
 * Parses object-position into a list with one value per sibling node. At compute time it turns the
 * first two entries into horizontal and vertical values, replacing keywords with percentages.
 * compute decides from the keywords present whether the pair is already horizontal then vertical
 * or must be swapped. toHorizontalPercent and toVerticalPercent each reject a keyword that belongs
 * to the other axis. The initial value is 50% 50%, the same result compute gives for center
 * center.
 */
package com.belvovio.redaction.internal.css.internal.properties;

public class ObjectPositionProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordOrValueProperty {
    /**
     * compute and the two helpers compare entries with these CssValues constants by reference, not
     * by text.
     */
    private static final com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> keywordMap;

    @Override
    public String getName() {
        return "object-position";
    }

    @Override
    public int getId() {
        return 184;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue getInitialValue() {
        // A new list is built on each call, so a caller that changes it does not alter later
        // initial values.
        com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList position = new com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList();
        position.add(com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.FIFTY_PERCENT);
        position.add(com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.FIFTY_PERCENT);
        return position;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> getKeywords() {
        return keywordMap;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue parse(com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode node, com.belvovio.redaction.internal.core.api.sdk.internal.context.ParserContext context) {
        com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList result = new com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList();
        // The first node is parsed before any null check, so the caller must pass a non-null node.
        // The result is a list even for a single value.
        do {
            result.add(super.parse(node, context));
            node = node.getNext();
        } while (node != null);
        return result;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue compute(com.belvovio.redaction.internal.core.api.sdk.internal.values.StyleDeclaration style, com.belvovio.redaction.internal.core.api.sdk.internal.context.ParserContext context, String propertyName, com.belvovio.redaction.internal.core.api.sdk.internal.units.Resolution dpi, com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue previous, int length) {
        // previous is cast to CssValueList, so any other value type fails here; the GenericList
        // built from it is the one edited below.
        com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList values = new com.belvovio.redaction.internal.core.api.sdk.Collections.Generic.GenericList((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList) previous);
        // A lone value gets CENTER as its partner, so left becomes left center and top becomes top
        // center before the branches below.
        if (values.size() == 1) {
            values.addItem(com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.CENTER);
        }

        // With a non-keyword in either slot, the order is taken as horizontal then vertical: left
        // 10px gives 0% 10px. A vertical keyword first, as in top 10px, reaches
        // toHorizontalPercent and raises unknownKeyword.
        if (!isKeyword((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(0))
                || !isKeyword((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(1))) {
            values.setItem(0, toHorizontalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(0)));
            values.setItem(1, toVerticalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(1)));
        } else if (values.getItem(0) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.LEFT
                || values.getItem(0) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.RIGHT
                || values.getItem(1) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.TOP
                || values.getItem(1) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.BOTTOM) {
            // Both entries are keywords and at least one already sits on its own axis, so no swap
            // is needed: right bottom gives 100% 100% and left center gives 0% 50%. A clash such
            // as left right fails in toVerticalPercent.
            values.setItem(0, toHorizontalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(0)));
            values.setItem(1, toVerticalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(1)));
        } else if (values.getItem(0) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.TOP
                || values.getItem(0) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.BOTTOM
                || values.getItem(1) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.LEFT
                || values.getItem(1) == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.RIGHT) {
            // vertical keyword given first: swap the pair
            com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue horizontal = toHorizontalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(1));
            // Example: top alone became top center, which lands here and gives horizontal 50% from
            // CENTER and vertical 0% from TOP. top left gives 0% 0%.
            com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue vertical = toVerticalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(0));
            values.setItem(0, horizontal);
            values.setItem(1, vertical);
        } else {
            // With only the keywords in keywordMap, this branch is reached by center center, which
            // gives 50% 50%.
            values.setItem(0, toHorizontalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(0)));
            values.setItem(1, toVerticalPercent((com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue) values.getItem(1)));
        }

        // Entries past the second are never converted and are returned as they stood.
        return new com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList(values);
    }

    /**
     * Maps LEFT, CENTER and RIGHT to 0%, 50% and 100%. Any other keyword, such as TOP, raises
     * unknownKeyword with its CSS text, and non-keyword values pass through unchanged.
     */
    private com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue toHorizontalPercent(com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue value) {
        if (isKeyword(value)) {
            if (value == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.LEFT) {
                return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.ZERO_PERCENT;
            } else if (value == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.CENTER) {
                return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.FIFTY_PERCENT;
            } else if (value == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.RIGHT) {
                return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.HUNDRED_PERCENT;
            } else {
                throw com.belvovio.redaction.internal.core.api.sdk.internal.parser.CssErrors.unknownKeyword(value.getCssText());
            }
        } else return value;
    }

    /**
     * The vertical counterpart maps TOP, CENTER and BOTTOM to 0%, 50% and 100%, while LEFT or
     * RIGHT raise unknownKeyword.
     */
    private com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue toVerticalPercent(com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue value) {
        if (isKeyword(value)) {
            if (value == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.TOP) {
                return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.ZERO_PERCENT;
            } else if (value == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.CENTER) {
                return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.FIFTY_PERCENT;
            } else if (value == com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.BOTTOM) {
                return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.HUNDRED_PERCENT;
            } else {
                throw com.belvovio.redaction.internal.core.api.sdk.internal.parser.CssErrors.unknownKeyword(value.getCssText());
            }
        } else return value;
    }

    static {

        keywordMap = new com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary();
        keywordMap.put("left", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.LEFT);
        keywordMap.put("center", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.CENTER);
        keywordMap.put("right", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.RIGHT);
        keywordMap.put("top", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.TOP);
        keywordMap.put("bottom", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.BOTTOM);
    }

}

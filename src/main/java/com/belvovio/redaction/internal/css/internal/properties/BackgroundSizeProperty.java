/*
 * Parses background-size into a list holding one value per sibling node, except that cover or
 * contain replaces the whole result. keywordMap supplies the keywords that the inherited
 * keyword-or-value parsing recognizes. The initial value is a one-item list holding auto.
 */
package com.belvovio.redaction.internal.css.internal.properties;

public class BackgroundSizeProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordOrValueProperty {
    /**
     * Static and shared by every instance, filled once in the static block; getKeywords hands out
     * this same map.
     */
    private static final com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> keywordMap;

    @Override
    public String getName() {
        return "background-size";
    }

    @Override
    public int getId() {
        return 25;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue getInitialValue() {
        return new com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList(com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.AUTO);
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> getKeywords() {
        return keywordMap;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue parse(com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode node, com.belvovio.redaction.internal.core.api.sdk.internal.context.ParserContext context) {
        com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList width = new com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValueList();

        // Walks the sibling chain; a null first node yields an empty list.
        while(node != null) {
            com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue value = super.parse(node, context);
            // cover and contain stand alone
            if (com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.COVER == value || com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.CONTAIN == value) {
                return value;
            }

            width.add(value);
            node = node.getNext();
        }

        return width;
    }

    static {
        keywordMap = new com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary();
        keywordMap.put("cover", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.COVER);
        keywordMap.put("contain", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.CONTAIN);
        keywordMap.put("auto", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.AUTO);
    }
}

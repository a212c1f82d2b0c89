/*
 * Parses drop-initial-value through the inherited keyword-or-value logic, whose only keyword here
 * is initial, then narrows primitive results by unit type. Its initial value is the same INITIAL
 * constant that the keyword maps to.
 */
package com.belvovio.redaction.internal.css.internal.properties;

public class DropInitialValueProperty extends com.belvovio.redaction.internal.core.api.sdk.internal.propertybase.KeywordOrValueProperty {
    private static final com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> keywordMap;

    @Override
    public String getName() {
        return "drop-initial-value";
    }

    @Override
    public int getId() {
        return 99;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.INITIAL;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary<com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue> getKeywords() {
        return keywordMap;
    }

    @Override
    public com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue parse(com.belvovio.redaction.internal.core.api.sdk.internal.parser.ValueNode node, com.belvovio.redaction.internal.core.api.sdk.internal.context.ParserContext context) {
        // super.parse runs first, so anything it rejects fails before the unit check.
        com.belvovio.redaction.internal.core.api.sdk.internal.values.CssValue value = super.parse(node, context);
        // Only results of value type 1 are treated as primitives and checked; results of any other
        // value type are returned as parsed.
        if (value.getValueType() == 1) {
            com.belvovio.redaction.internal.core.api.sdk.internal.values.CssPrimitiveValue integer = (com.belvovio.redaction.internal.core.api.sdk.internal.values.CssPrimitiveValue)value;
            if (integer.getUnitType() == 21) {
                return value;
            }

            // A primitive passes only with unit type 21 or 1. Any other unit type raises the
            // invalid value error built from the original node.
            if (integer.getUnitType() != 1) {
                throw createInvalidValueError(node);
            }
        }

        return value;
    }

    static {
        keywordMap = new com.belvovio.redaction.internal.core.api.sdk.internal.typeregistry.KeywordDictionary();
        keywordMap.put("initial", com.belvovio.redaction.internal.core.api.sdk.internal.values.constants.CssValues.INITIAL);
    }
}

/*
 * Defines the border-image-slice longhand as a keyword-or-length property whose only keyword is
 * "fill". Its value is a list holding one parsed entry per token of the chain.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class BorderImageSlice extends com.belvovio.redaction.internal.imaging.internal.properties.KeywordLengthProperty {
    /**
     * The table is static, so every instance shares it, and it holds a single entry once the class
     * is loaded.
     */
    private static com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<>();

    @Override
    public String getCssName() {
        return "border-image-slice";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_SLICE;
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.values.CssValue parseValue(com.belvovio.redaction.internal.imaging.internal.syntax.Token value, com.belvovio.redaction.internal.imaging.internal.parsing.ParserContext contex) {
        com.belvovio.redaction.internal.imaging.internal.values.CssValueList list = new com.belvovio.redaction.internal.imaging.internal.values.CssValueList();
        // Each token goes to the inherited parser on its own. Example: for a chain of 30, 30 and
        // fill, the list gets three entries in that order.
        for (com.belvovio.redaction.internal.imaging.internal.syntax.Token it = value; it != null; it = it.getNext()) {
            list.add(super.parseValue(it, contex));
        }
        return list;
    }

    static {
        keywords.add("fill", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.FILL);
    }
}

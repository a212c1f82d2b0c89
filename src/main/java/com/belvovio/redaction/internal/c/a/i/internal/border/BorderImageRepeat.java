/*
 * Defines the border-image-repeat longhand as a keyword property checked against a table of four
 * keywords. Its value is a list built by parsing each token of the chain with the inherited
 * keyword parser.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class BorderImageRepeat extends com.belvovio.redaction.internal.imaging.internal.properties.KeywordProperty {
    /**
     * Because the table is static, it is shared by every instance and filled only once.
     */
    private static com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<>();

    @Override
    public String getCssName() {
        return "border-image-repeat";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_REPEAT;
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.values.CssValue parseValue(com.belvovio.redaction.internal.imaging.internal.syntax.Token value, com.belvovio.redaction.internal.imaging.internal.parsing.ParserContext contex) {
        com.belvovio.redaction.internal.imaging.internal.values.CssValueList list = new com.belvovio.redaction.internal.imaging.internal.values.CssValueList();
        // A null value gives an empty list; otherwise tokens are parsed one at a time, so the list
        // order matches the chain order.
        for (com.belvovio.redaction.internal.imaging.internal.syntax.Token it = value; it != null; it = it.getNext()) {
            list.add(super.parseValue(it, contex));
        }
        return list;
    }

    static {
        // This block runs after the field initializer because it comes later in the text, so the
        // table exists when these adds run. Each name maps to the keyword constant of the same
        // spelling.
        keywords.add("stretch", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.STRETCH);
        keywords.add("repeat", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.REPEAT);
        keywords.add("round", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.ROUND);
        keywords.add("space", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.SPACE);
    }
}

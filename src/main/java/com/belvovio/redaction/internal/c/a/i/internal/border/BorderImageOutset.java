/*
 * Defines the border-image-outset longhand as a length property whose value is a list: each token
 * in the value's chain is parsed by the inherited length parser and added in chain order.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class BorderImageOutset extends com.belvovio.redaction.internal.imaging.internal.properties.LengthProperty {
    @Override
    public String getCssName() {
        return "border-image-outset";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_OUTSET;
    }

    // Every token of the chain is parsed on its own and collected into a value list.
    @Override
    public com.belvovio.redaction.internal.imaging.internal.values.CssValue parseValue(com.belvovio.redaction.internal.imaging.internal.syntax.Token value, com.belvovio.redaction.internal.imaging.internal.parsing.ParserContext contex) {
        com.belvovio.redaction.internal.imaging.internal.values.CssValueList list = new com.belvovio.redaction.internal.imaging.internal.values.CssValueList();
        // The loop follows getNext links until null. A null value therefore yields an empty list,
        // and a single token still yields a one-item list.
        for (com.belvovio.redaction.internal.imaging.internal.syntax.Token it = value; it != null; it = it.getNext()) {
            list.add(super.parseValue(it, contex));
        }
        return list;
    }
}

/*
 * Expands the border shorthand into the four side shorthands. The value's token chain is turned
 * into one list, and that same list goes unchanged to top, right, bottom and left, each with the
 * caller's important flag. No token is checked or sorted here.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class Border extends com.belvovio.redaction.internal.imaging.internal.properties.ShorthandProperty {
    @Override
    public String getCssName() {
        return "border";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER;
    }

    @Override
    public void expandShorthand(com.belvovio.redaction.internal.imaging.internal.parsing.ParserContext contex, com.belvovio.redaction.internal.imaging.internal.syntax.StyleDeclaration $style, com.belvovio.redaction.internal.imaging.internal.syntax.Token $value, boolean important) {
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> values = com.belvovio.redaction.internal.imaging.internal.syntax.TokenUtils.toList($value);
        // The four calls run in a fixed side order, and every one of them receives all of the
        // tokens.
        setLonghand($style, "border-top", values, important);
        setLonghand($style, "border-right", values, important);
        setLonghand($style, "border-bottom", values, important);
        setLonghand($style, "border-left", values, important);
    }
}

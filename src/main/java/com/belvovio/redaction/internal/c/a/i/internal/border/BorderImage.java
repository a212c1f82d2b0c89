/*
 * Expands the border-image shorthand into its five longhands by sorting each token of the value
 * into one of five lists: source, slice, width, outset and repeat. Keywords are sorted by lookup
 * in the keyword tables of the matching longhands, which are fetched from the parser context. Bare
 * numeric tokens are sorted by position, using a counter that grows once per loop pass, and a
 * token after a type-4 separator goes to width. A token that fits nowhere throws before any
 * longhand is set; otherwise the five lists are set in a fixed order.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class BorderImage extends com.belvovio.redaction.internal.imaging.internal.properties.ShorthandProperty {
    @Override
    public String getCssName() {
        return "border-image";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE;
    }

    @Override
    public void expandShorthand(com.belvovio.redaction.internal.imaging.internal.parsing.ParserContext contex, com.belvovio.redaction.internal.imaging.internal.syntax.StyleDeclaration $style, com.belvovio.redaction.internal.imaging.internal.syntax.Token $value, boolean important) {
        // The tables come from the properties the context holds under the longhand ids, and each
        // cast throws ClassCastException if the property found there has another class.
        com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> sourceKeywords = ((com.belvovio.redaction.internal.imaging.internal.properties.KeywordProperty) contex.getProperty(com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_SOURCE)).getKeywords();
        com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> sliceKeywords = ((com.belvovio.redaction.internal.imaging.internal.properties.KeywordLengthProperty) contex.getProperty(com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_SLICE)).getKeywords();
        com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> widthKeywords = ((com.belvovio.redaction.internal.imaging.internal.properties.KeywordLengthProperty) contex.getProperty(com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_WIDTH)).getKeywords();
        com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> repeatKeywords = ((com.belvovio.redaction.internal.imaging.internal.properties.KeywordProperty) contex.getProperty(com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_REPEAT)).getKeywords();
        // The lists are named out of order: listHead1 feeds source, listHead2 slice, listHead5
        // width, listHead3 outset and listHead4 repeat, as the setLonghand calls at the end show.
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead1 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead2 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead5 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead3 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead4 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericEnumerator it = com.belvovio.redaction.internal.imaging.internal.syntax.TokenUtils.toList($value).getEnumerator();
        // The position of a bare numeric token decides whether it is a slice, width or outset value.
        int state = 1;
        while (it.hasNext()) {
            com.belvovio.redaction.internal.imaging.internal.syntax.Token token = (com.belvovio.redaction.internal.imaging.internal.syntax.Token) it.next();
            switch (token.getType()) {
                // The separator itself joins no list, and the token after it goes to width
                // whatever the counter reads. Example: for types 13, 4, 13 the first number is the
                // slice at state 1, and the second becomes the width.
                case 4:
                    // A type-4 separator must be followed by a width value.
                    if (!it.hasNext()) {
                        throw createUnexpectedTokenError(token.getType());
                    }
                    com.belvovio.redaction.internal.imaging.internal.syntax.Token token2 = (com.belvovio.redaction.internal.imaging.internal.syntax.Token) it.next();
                    // Only types 13 to 23, the same types taken as bare numbers below, may follow
                    // the separator, so a keyword after it throws even when it is a width keyword.
                    switch (token2.getType()) {
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            listHead5.addItem(token2);
                            break;
                        default:
                            throw createUnexpectedTokenError(token2.getType());
                    }
                    break;
                // A type-12 token is copied into all five lists, so every longhand receives it,
                // and it still advances the counter.
                case 12:
                    listHead1.addItem(token);
                    listHead2.addItem(token);
                    listHead5.addItem(token);
                    listHead3.addItem(token);
                    listHead4.addItem(token);
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    // Counter values map as follows: 1 or 2 to slice, 3 to width, and 4 or more to
                    // outset.
                    if (state <= 2) {
                        // With no source ahead, a first number is the slice and later ones follow.
                        state = 2;
                        listHead2.addItem(token);
                        break;
                    } else if (state == 3) {
                        listHead5.addItem(token);
                        break;
                    } else if (state >= 4) {
                        listHead3.addItem(token);
                        break;
                    } else {
                        break;
                    }
                // Types 24 and 27 go to source at any position, and a second one is appended
                // rather than rejected.
                case 24:
                case 27:
                    listHead1.addItem(token);
                    break;
                // After normalizing, a keyword is tried against the tables in the order source,
                // slice, width, repeat, and a name found in several tables goes only to the first.
                // Keywords advance the counter too. Example: for round, round, 13 both keywords go
                // to repeat, and the number then meets state 3 and becomes a width.
                case 35:
                    String name = com.belvovio.redaction.internal.imaging.internal.util.Constants.normalize(token.getText());
                    if (sourceKeywords.find(name) != null) {
                        listHead1.addItem(token);
                        break;
                    } else if (sliceKeywords.find(name) != null) {
                        listHead2.addItem(token);
                        break;
                    } else if (widthKeywords.find(name) != null) {
                        listHead5.addItem(token);
                        break;
                    } else if (repeatKeywords.find(name) != null) {
                        listHead4.addItem(token);
                        break;
                    } else {
                        // A keyword found in none of the four tables ends the expansion with an
                        // error, just as an unknown token type does.
                        throw createUnexpectedTokenError(token.getType());
                    }
                default:
                    throw createUnexpectedTokenError(token.getType());
            }
            // State advances once per loop pass. A separator and its width token count as one
            // step. Example: types 24, 13, 13, 13 put the three type-13 tokens into slice (state
            // 2), width (3) and outset (4). Types 13, 13, 13 do the same, and any later number
            // joins outset.
            state++;
        }
        // Every list is passed on even if it stayed empty. Example: for types 24 and 13 alone,
        // width, outset and repeat all receive empty lists.
        setLonghand($style, "border-image-source", listHead1, important);
        setLonghand($style, "border-image-slice", listHead2, important);
        setLonghand($style, "border-image-width", listHead5, important);
        setLonghand($style, "border-image-outset", listHead3, important);
        setLonghand($style, "border-image-repeat", listHead4, important);
    }
}

/*
 * Expands the border-right shorthand into its color, style and width longhands. Each token is
 * sorted by its type or, for keywords, by lookup in keyword tables fetched from the parser
 * context, and one token may land in several lists. After the loop, any list left empty gets a
 * single token with the text "initial", so all three setLonghand calls receive a non-empty list.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

import java.util.Iterator;

public class BorderRight extends com.belvovio.redaction.internal.imaging.internal.properties.ShorthandProperty {
    @Override
    public String getCssName() {
        return "border-right";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_RIGHT;
    }

    @Override
    public void expandShorthand(com.belvovio.redaction.internal.imaging.internal.parsing.ParserContext contex, com.belvovio.redaction.internal.imaging.internal.syntax.StyleDeclaration $style, com.belvovio.redaction.internal.imaging.internal.syntax.Token $value, boolean important) {
        // The tables come from the properties held under the top-side ids, and each cast throws
        // ClassCastException if the property found there has another class.
        com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> colorKeywords = ((com.belvovio.redaction.internal.imaging.internal.properties.KeywordProperty) contex.getProperty(com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_TOP_COLOR)).getKeywords();
        com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> styleKeywords = ((com.belvovio.redaction.internal.imaging.internal.properties.KeywordProperty) contex.getProperty(com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_TOP_STYLE)).getKeywords();
        com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> widthKeywords = ((com.belvovio.redaction.internal.imaging.internal.properties.KeywordLengthProperty) contex.getProperty(com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_TOP_WIDTH)).getKeywords();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead1 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead2 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> listHead3 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        Iterator it = com.belvovio.redaction.internal.imaging.internal.syntax.TokenUtils.toList($value).getEnumerator();
        // Token order does not matter here, because no position counter is kept and each token is
        // placed by its type alone.
        while (it.hasNext()) {
            com.belvovio.redaction.internal.imaging.internal.syntax.Token token = (com.belvovio.redaction.internal.imaging.internal.syntax.Token) it.next();
            switch (token.getType()) {
                // A type-12 token goes into all three lists, so it becomes the color, style and
                // width at once.
                case 12:
                    listHead1.addItem(token);
                    listHead2.addItem(token);
                    listHead3.addItem(token);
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
                    listHead3.addItem(token);
                    break;
                // Type 27 counts as a color. Types the switch does not name, such as 24 or the
                // type-4 separator, are skipped without an error.
                case 27:
                    listHead1.addItem(token);
                    break;
                // The three lookups are independent rather than an else-chain, so a name found in
                // two tables is added to both. A name found in none of them is dropped without an
                // error, and if every token is dropped, all three longhands become initial.
                case 35:
                    String name = com.belvovio.redaction.internal.imaging.internal.util.Constants.normalize(token.getText());
                    if (colorKeywords.find(name) != null) {
                        listHead1.addItem(token);
                    }
                    if (styleKeywords.find(name) != null) {
                        listHead2.addItem(token);
                    }
                    if (widthKeywords.find(name) != null) {
                        listHead3.addItem(token);
                        break;
                    } else {
                        break;
                    }
            }
        }
        // Longhands that received no token fall back to "initial".
        if (listHead1.isEmpty()) {
            listHead1.addItem(com.belvovio.redaction.internal.imaging.internal.syntax.TokenUtils.createToken(null, "initial"));
        }
        if (listHead2.isEmpty()) {
            listHead2.addItem(com.belvovio.redaction.internal.imaging.internal.syntax.TokenUtils.createToken(null, "initial"));
        }
        if (listHead3.isEmpty()) {
            listHead3.addItem(com.belvovio.redaction.internal.imaging.internal.syntax.TokenUtils.createToken(null, "initial"));
        }
        // These calls set color, style and width in that order. A list may hold more than one
        // token; for example, two type-13 tokens both go to width.
        setLonghand($style, "border-right-color", listHead1, important);
        setLonghand($style, "border-right-style", listHead2, important);
        setLonghand($style, "border-right-width", listHead3, important);
    }
}

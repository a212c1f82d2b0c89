/*
 * Expands the border-radius shorthand into the four corner longhands. Tokens are split at a type-4
 * separator into a first group and an optional second group. Each non-empty group is widened by
 * expandToFourSides, and entry i of each group goes to corner i in the order top-left, top-right,
 * bottom-right, bottom-left. With a second group each corner receives two tokens; otherwise it
 * receives one.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

import java.util.Iterator;

public class BorderRadius extends com.belvovio.redaction.internal.imaging.internal.properties.ShorthandProperty {
    @Override
    public String getCssName() {
        return "border-radius";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_RADIUS;
    }

    @Override
    public void expandShorthand(com.belvovio.redaction.internal.imaging.internal.parsing.ParserContext contex, com.belvovio.redaction.internal.imaging.internal.syntax.StyleDeclaration $style, com.belvovio.redaction.internal.imaging.internal.syntax.Token $value, boolean important) {
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> values1 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> values2 = new com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList<>();
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> list = com.belvovio.redaction.internal.imaging.internal.syntax.TokenUtils.toList($value);
        // list2 points at the group being filled, and switching it to values2 records that the
        // separator has been seen.
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> list2 = values1;
        Iterator it = list.getEnumerator();
        // Tokens before the type-4 separator are horizontal radii, the ones after it vertical radii.
        while (it.hasNext()) {
            com.belvovio.redaction.internal.imaging.internal.syntax.Token token = (com.belvovio.redaction.internal.imaging.internal.syntax.Token) it.next();
            // A second separator throws, so at most one split is allowed, and the separator token
            // itself goes into neither group.
            if (token.getType() == 4) {
                if (list2 == values2) {
                    throw createUnexpectedTokenError(token.getType());
                }
                list2 = values2;
            } else {
                list2.addItem(token);
            }
        }
        // The first group is widened even when it is empty, for example when the value starts with
        // the separator. The getItem calls below need each widened group to hold at least four
        // items.
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> activeBorders1 = expandToFourSides(values1, com.belvovio.redaction.internal.imaging.internal.syntax.Token.class);
        // An empty second group is passed through without widening. This also covers a value that
        // ends in a separator: for 5px /, values2 stays empty and the one-token branch below runs.
        com.belvovio.redaction.internal.imaging.system.collections.Generic.IGenericList<com.belvovio.redaction.internal.imaging.internal.syntax.Token> activeBorders2 = values2.size() != 0 ? expandToFourSides(values2, com.belvovio.redaction.internal.imaging.internal.syntax.Token.class) : values2;
        // Example: for 5px 10px / 3px, values1 holds two tokens and values2 one. After widening,
        // top-left gets the first entry of each group as a pair, and the other corners follow the
        // same pattern.
        if (activeBorders2.size() != 0) {
            // Each corner gets a two-token sequence wrapped by ByteArrayView.fromArray, with the
            // first-group entry before the second-group entry. The early return keeps the
            // one-token calls below from overwriting these.
            setLonghand($style, "border-top-left-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(0), (com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders2.getItem(0)}), important);
            setLonghand($style, "border-top-right-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(1), (com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders2.getItem(1)}), important);
            setLonghand($style, "border-bottom-right-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(2), (com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders2.getItem(2)}), important);
            setLonghand($style, "border-bottom-left-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(3), (com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders2.getItem(3)}), important);
            return;
        }
        // Without a second group, each corner receives only its first-group entry, in the same
        // corner order as above.
        setLonghand($style, "border-top-left-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(0)}), important);
        setLonghand($style, "border-top-right-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(1)}), important);
        setLonghand($style, "border-bottom-right-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(2)}), important);
        setLonghand($style, "border-bottom-left-radius", com.belvovio.redaction.internal.imaging.internal.util.ByteArrayView.fromArray(new com.belvovio.redaction.internal.imaging.internal.syntax.Token[]{(com.belvovio.redaction.internal.imaging.internal.syntax.Token) activeBorders1.getItem(3)}), important);
    }
}

/*
 * Expands the border-radius shorthand into its four corner longhands. expand splits the value into
 * tokens and sorts them into a horizontal list and, after a separator token, a vertical list. It
 * pads each list through the inherited expandToFourValues and writes one longhand per corner via
 * setLonghand, passing the important flag through. Corners are indexed 0 to 3 in the order
 * top-left, top-right, bottom-right, bottom-left.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.html.css.engine.Collections.Generic.IGenericList;
import com.belvovio.redaction.internal.html.css.engine.internal.context.PropertyRegistry;
import com.belvovio.redaction.internal.html.css.engine.internal.parser.CssDeclarations;
import com.belvovio.redaction.internal.html.css.engine.internal.parser.Token;
import com.belvovio.redaction.internal.html.css.engine.internal.parser.TokenHelper;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.ShorthandProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.html.css.engine.ms.System.ArrayHelper;
import com.belvovio.redaction.internal.html.css.engine.ms.System.IDisposable;
import java.util.Iterator;

public class BorderRadiusProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public int getId() {
        return 51;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(PropertyRegistry registry, CssDeclarations declarations, Token token, boolean important) {
        IGenericList horizontal = new GenericList<>();
        IGenericList vertical = new GenericList<>();
        IGenericList tokens = TokenHelper.split(token);
        // current points at the list that receives tokens; it starts on horizontal and moves to
        // vertical at most once.
        IGenericList current = horizontal;
        Iterator iterator = tokens.getEnumerator();

        try {
            while(iterator.hasNext()) {
                Token item = (Token)iterator.next();
                // a separator token switches to the second set of radii; only one is allowed
                if (item.getType() == 4) {
                    if (current == vertical) {
                        throw unexpectedToken(item.getType());
                    }

                    current = vertical;
                } else {
                    current.addItem(item);
                }
            }
        } finally {
            // Runs even when a second separator throws, so a disposable enumerator is released on
            // every exit path.
            if (NumericHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        // Both lists are read at indices 0 to 3 below, so expandToFourValues must return at least
        // four tokens for any list it is given.
        IGenericList horizontalRadii = expandToFourValues(horizontal, Token.class);
        // A separator with nothing after it leaves vertical empty, so the value is handled as if
        // no separator were written.
        if (vertical.size() != 0) {
            vertical = expandToFourValues(vertical, Token.class);
        }

        // With a vertical list, each corner gets a two-token list that pairs the horizontal and
        // vertical entries at the same index. For "10px 5px / 20px" the tokens are sorted into
        // [10px, 5px] and [20px] before padding, and top-left receives the first entry of each
        // padded list.
        if (vertical.size() != 0) {
            this.setLonghand(declarations, "border-top-left-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(0), (Token)vertical.get(0)}), important);
            this.setLonghand(declarations, "border-top-right-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(1), (Token)vertical.get(1)}), important);
            this.setLonghand(declarations, "border-bottom-right-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(2), (Token)vertical.get(2)}), important);
            this.setLonghand(declarations, "border-bottom-left-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(3), (Token)vertical.get(3)}), important);
        } else {
            // Without a vertical list, each corner gets a list holding a single token.
            this.setLonghand(declarations, "border-top-left-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(0)}), important);
            this.setLonghand(declarations, "border-top-right-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(1)}), important);
            this.setLonghand(declarations, "border-bottom-right-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(2)}), important);
            this.setLonghand(declarations, "border-bottom-left-radius", ArrayHelper.toList(new Token[]{(Token)horizontalRadii.get(3)}), important);
        }

    }
}

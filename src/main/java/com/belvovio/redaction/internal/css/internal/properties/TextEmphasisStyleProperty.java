/*
 * Parses text-emphasis-style from a single token into a keyword constant, a string value or
 * Keywords.INHERIT. Identifiers must match one of eight keywords in the static map, string tokens
 * are kept as StringValue, and any other token type throws. Only the passed token is read, because
 * getNext is never followed.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.context.PropertyRegistry;
import com.belvovio.redaction.internal.html.css.engine.internal.parser.Token;
import com.belvovio.redaction.internal.html.css.engine.internal.primitives.StringValue;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.KeywordStringProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;

public class TextEmphasisStyleProperty extends KeywordStringProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "text-emphasis-style";
    }

    @Override
    public int getId() {
        return 252;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parse(Token token, PropertyRegistry registry) {
        CssValue value;
        switch (token.getType()) {
            case 12:
                value = Keywords.INHERIT;
                break;
            case 35:
                // Looked up with the text exactly as written, without the lowercasing that
                // box-shadow applies before its lookup.
                value = (CssValue)this.getKeywords().get(token.getText());
                if (value == null) {
                    // An identifier not in the map throws rather than falling back to a string
                    // value.
                    throw unknownKeyword(token.getText());
                }
                break;
            case 36:
                // Type-36 tokens are wrapped with StringValue.of using their text.
                value = StringValue.of(token.getText());
                break;
            default:
                throw unexpectedToken(token.getType());
        }

        return value;
    }

    static {
        keywords.add("none", Keywords.NONE);
        keywords.add("filled", Keywords.FILLED);
        keywords.add("open", Keywords.OPEN);
        keywords.add("dot", Keywords.DOT);
        keywords.add("circle", Keywords.CIRCLE);
        keywords.add("double-circle", Keywords.DOUBLE_CIRCLE);
        keywords.add("triangle", Keywords.TRIANGLE);
        keywords.add("sesame", Keywords.SESAME);
    }
}

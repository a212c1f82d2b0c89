/*
 * Parses box-shadow values into a flat CssValueList by walking the token chain one token at a
 * time. Identifiers are matched against the two shadow keywords, and any other identifier is
 * handed to the property registered under id 72. A type-12 token ends parsing at once, and all
 * remaining tokens go to the LengthProperty parser.
 */
package com.belvovio.redaction.internal.css.internal.properties;

import com.belvovio.redaction.internal.html.css.engine.internal.collections.KeywordMap;
import com.belvovio.redaction.internal.html.css.engine.internal.context.PropertyRegistry;
import com.belvovio.redaction.internal.html.css.engine.internal.parser.Token;
import com.belvovio.redaction.internal.html.css.engine.internal.propertytypes.LengthProperty;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValue;
import com.belvovio.redaction.internal.html.css.engine.internal.values.CssValueList;
import com.belvovio.redaction.internal.html.css.engine.internal.values.constants.Keywords;
import com.belvovio.redaction.internal.html.css.engine.ms.System.StringHelper;

public class BoxShadowProperty extends LengthProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "box-shadow";
    }

    @Override
    public int getId() {
        return 67;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // Builds a new list on each call, so callers never share one mutable initial list.
        return new CssValueList(Keywords.NONE);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parse(Token token, PropertyRegistry registry) {
        CssValueList values = new CssValueList();

        while (token != null) {
            switch (token.getType()) {
                case 0:
                    // Type-0 tokens become a SEPARATOR marker in the list rather than being
                    // dropped.
                    values.add(Keywords.SEPARATOR);
                    break;
                case 12:
                    // Returns INHERIT alone and discards any values already collected for earlier
                    // tokens.
                    return Keywords.INHERIT;
                case 35:
                    // Lowercased with the invariant locale, so INSET and Inset, for example, both
                    // find Keywords.INSET.
                    String keyword = StringHelper.toLowerInvariant(token.getText());
                    CssValue value = (CssValue)this.getKeywords().get(keyword);
                    if (value != null) {
                        values.add(value);
                    } else {
                        // identifiers that are not shadow keywords are parsed by property 72
                        values.add(registry.getProperty(72).parse(token, registry));
                    }
                    break;
                default:
                    values.add(super.parse(token, registry));
            }

            // Advances along the linked tokens; parsing stops when getNext returns null.
            token = token.getNext();
        }

        return values;
    }

    static {
        keywords.add("none", Keywords.NONE);
        keywords.add("inset", Keywords.INSET);
    }
}

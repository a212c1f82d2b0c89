/*
 * Declares the inherited font-size-adjust property, with the keyword none and the initial value
 * NONE. Parsing goes through NumericProperty first; this class then applies one extra check that
 * can reject the result.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

/**
 * CSS Font size adjust property
 */
public class FontSizeAdjustProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.NumericProperty {
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
        // The keyword none parses to NONE, the same constant returned as the initial value, so
        // after parsing none and the unset state are the same object.
        keywords.add("none", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NONE);
    }
    
    /**
     * Returns the property name under which declarations of this property are matched.
     */
    @Override
    public String getName() {
        return "font-size-adjust";
    }
    
    @Override
    public int getId() {
        return 0x75;
    }
    
    @Override
    public boolean isInherited() {
        // Returns true, so an element without its own declaration takes its parent's value rather
        // than NONE.
        return true;
    }
    
    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NONE;
    }

    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }
    
    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue parse(com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term term, com.belvovio.redaction.internal.core.engine.system.internal.resolving.ResolveContext context) {
        // The inherited parse runs first; this override only inspects its result and never
        // replaces it.
        com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue data = super.parse(term, context);
        // Only plain numbers are accepted as primitive values here
        if (data.getCssValueType() == 1 && ((com.belvovio.redaction.internal.core.engine.system.internal.values.PrimitiveValue)data).getPrimitiveType() != 0x15) {
            // A value that passes the outer test is cast with tryCast. If that gives null, the
            // value is kept. If it gives a NumberValue whose primitive type is not 1, parsing
            // fails with invalidNumber carrying the value's CSS text.
            com.belvovio.redaction.internal.core.engine.system.internal.model.NumberValue num = com.belvovio.redaction.internal.core.engine.system.internal.runtime.NumericHelper.tryCast(data, com.belvovio.redaction.internal.core.engine.system.internal.model.NumberValue.class);
            if (num != null && num.getPrimitiveType() != 1) {
                throw com.belvovio.redaction.internal.core.engine.system.internal.parsing.ParseErrors.invalidNumber(num.getCssText());
            }
        }
        // Every value not rejected above is returned exactly as the inherited parse produced it.
        return data;
    }
}

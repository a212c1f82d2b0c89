/*
 * Declares the inherited word-spacing property, with the keyword normal and the initial value
 * NORMAL. Parsing goes through NumericProperty, and this class adds a check that can reject the
 * parsed value.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

/**
 * CSS Word spacing property.
 */
public class WordSpacingProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.NumericProperty {
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
        // The keyword maps to the same NORMAL constant that getInitialValue returns.
        keywords.add("normal", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NORMAL);
    }
  
    @Override
    public String getName() {
    	return "word-spacing";
    }
    
    @Override
    public int getId() {
    	return 0x11f;
    }
    
    @Override
    public boolean isInherited() {
    	// Returns true, so an element with no declaration of its own takes its parent's word
    	// spacing instead of NORMAL.
    	return true;
    }
    
	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NORMAL;
	}

	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
        return keywords;
	}
	
	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue parse(com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term term, com.belvovio.redaction.internal.core.engine.system.internal.resolving.ResolveContext context) {
		// The inherited parse runs first; this override only checks its result and never changes
		// it.
		com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue item = super.parse(term, context);
		// Primitive values of type 2 are rejected
		if (item.getCssValueType() == 1 && ((com.belvovio.redaction.internal.core.engine.system.internal.values.PrimitiveValue)item).getPrimitiveType() == 2) {
			// invalidValue receives the parsed value's CSS text, so the error names the value that
			// was written.
			throw invalidValue(item.getCssText());
		}
		
		// Anything not rejected is returned exactly as the inherited parse produced it.
		return item;
	}
}

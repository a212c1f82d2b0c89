/*
 * Declares the outline-style property as a keyword-only property with ten border-style keywords,
 * none as the initial value, and no inheritance.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

public class OutlineStyleProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.KeywordProperty {
	/**
	 * Static and shared by all instances, filled once at class load; getKeywords returns this same
	 * map on every call, so any change to it would affect every instance.
	 */
	private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

	static {
		// none maps to the same NONE constant that getInitialValue returns, so writing none gives
		// the very object used for the unset state.
		keywords.add("none", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NONE);
		keywords.add("hidden", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.HIDDEN);
		keywords.add("dotted", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.DOTTED);
		keywords.add("dashed", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.DASHED);
		keywords.add("solid", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.SOLID);
		keywords.add("double", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.DOUBLE);
		keywords.add("groove", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.GROOVE);
		keywords.add("ridge", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.RIDGE);
		keywords.add("inset", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.INSET);
		keywords.add("outset", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.OUTSET);
	}

	@Override
	public String getName() {
	    return "outline-style";
	}

	@Override
	public int getId() {
	    return 0xbf;
	}

	@Override
	public boolean isInherited() {
	    // Returns false, so an element with no declaration of its own starts from NONE instead of
	    // its parent's style.
	    return false;
	}

	@Override
	public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
	    // NONE is also the value registered for the keyword none above.
	    return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NONE;
	}

	@Override
	public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
	    return keywords;
	}
}

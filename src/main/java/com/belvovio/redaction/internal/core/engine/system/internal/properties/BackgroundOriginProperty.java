package com.belvovio.redaction.internal.core.engine.system.internal.properties;

/**
 * Background-origin property, accepting only the three box keywords below. It is not inherited,
 * and padding-box is the initial value.
 */
public class BackgroundOriginProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.KeywordProperty {
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
    	keywords.add("border-box", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.BORDER_BOX);
    	keywords.add("padding-box", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PADDING_BOX);
    	keywords.add("content-box", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.CONTENT_BOX);
    }

	@Override
    public String getName() {
		return "background-origin";
	}
	
	@Override
	public int getId() {
		return 0x16;
	}
	
	@Override
	public boolean isInherited() {
	    // Returns false, so an element with no declaration of its own takes the initial value,
	    // not the value from its parent.
	    return false;
	}

	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PADDING_BOX;
    }

    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }
}

/*
 * Declares the inherited font-language-override property, whose only registered keyword is normal
 * and whose initial value is NORMAL; value parsing comes from StringProperty.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

public class FontLanguageOverrideProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.StringProperty {
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
        // The keyword maps to the same NORMAL constant that getInitialValue returns, so a declared
        // normal and the initial value are one object.
        keywords.add("normal", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NORMAL);
    }
    
    @Override
    public String getName() {
    	return "font-language-override";
    }
	
	@Override
	public int getId() {
		return 0x73;
	}
	
	@Override
	public boolean isInherited() {
	    // Returns true, so an element with no declaration of its own takes its parent's value.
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
}

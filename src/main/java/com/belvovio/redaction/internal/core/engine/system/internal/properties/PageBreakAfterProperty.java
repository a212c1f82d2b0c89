/*
 * Declares the page-break-after property as a keyword-only property accepting auto, always, avoid,
 * left and right. It is not inherited, and its initial value is AUTO.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

public class PageBreakAfterProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.KeywordProperty {
    /**
     * Static and filled once when the class loads; getKeywords hands out this single map, so all
     * instances share the same five entries.
     */
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
        keywords.add("auto", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.AUTO);
        keywords.add("always", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.ALWAYS);
        keywords.add("avoid", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.AVOID);
        // left and right map to the shared LEFT and RIGHT constants, the same objects other
        // properties in this package register for those keywords.
        keywords.add("left", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.LEFT);
        keywords.add("right", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.RIGHT);
    }
    
	@Override
    public String getName() {
		return "page-break-after";
	}
	
	@Override
	public int getId() {
		return 0xcb;
	}

	@Override
	public boolean isInherited() {
	    // Returns false, so an element with no declaration takes AUTO rather than its parent's
	    // value.
	    return false;
	}

	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
        // AUTO is also the value registered for the keyword auto, so the initial state and a
        // declared auto are one object.
        return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.AUTO;
    }

    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }
}

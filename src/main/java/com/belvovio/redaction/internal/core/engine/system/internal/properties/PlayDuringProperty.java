/*
 * Declares the play-during property, which is not inherited and accepts the keywords mix, repeat,
 * auto and none. Each term in a chain is parsed separately by UriProperty and collected into a
 * ValueList. The initial value is a one-item list holding AUTO, matching the shape parse returns.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

/**
 * CSS play-during property
 */
public class PlayDuringProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.UriProperty {
    /**
     * Static and shared by every instance, filled once at class load and returned by getKeywords
     * on each call.
     */
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
        keywords.add("mix", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.MIX);
        keywords.add("repeat", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.REPEAT);
        keywords.add("auto", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.AUTO);
        keywords.add("none", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.NONE);
    }

    @Override
    public String getName() {
        return "play-during";
    }

    @Override
    public int getId() {
        return 0xd6;
    }
    
	@Override
	public boolean isInherited() {
	    return false;
	}
	
	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
        // A new ValueList wrapping AUTO is built on each call instead of returning the bare
        // constant, so the default has the same list form that parse produces.
        return new com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList(com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.AUTO);
    }

    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }
    
    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue parse(com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term term, com.belvovio.redaction.internal.core.engine.system.internal.resolving.ResolveContext context) {
        com.belvovio.redaction.internal.core.engine.system.Collections.Generic.List<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> list = new com.belvovio.redaction.internal.core.engine.system.Collections.Generic.List<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();
        // The do-while needs a non-null term on entry. Each term is parsed alone by the inherited
        // parse and appended in order, so a chain of two terms, a URI then mix, becomes a two-item
        // list.
        do {
            list.addItem(super.parse(term, context));
            term = term.getNext();
        } while (term != null);
        // The list is wrapped in a ValueList even for a single term, so callers always receive a
        // list.
        return new com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList(list);
    }
}

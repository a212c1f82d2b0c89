/*
 * Expands the overflow shorthand into the overflow-x and overflow-y longhands. One or two terms
 * are accepted, and a third term is an error.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

/**
 * CSS Overflow property
 */
public class OverflowProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.ShorthandProperty {
	@Override
    public String getName() {
		return "overflow";
	}
	@Override
	public int getId() {
		return 0xc1;
	}

	@Override
	public boolean isInherited() {
	    return false;
	}

	@Override
	public void expand(com.belvovio.redaction.internal.core.engine.system.internal.resolving.ResolveContext resolver, com.belvovio.redaction.internal.core.engine.system.internal.parsing.DeclarationCollection properties, com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term term, boolean important) {
		com.belvovio.redaction.internal.core.engine.system.Collections.Generic.IGenericList list = com.belvovio.redaction.internal.core.engine.system.internal.parsing.TermUtils.toList(term);
		// More than two terms fail on the third one, so "hidden auto scroll" is reported at
		// scroll.
		if (list.size() > 2) {
			throw unexpectedTerm((com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term) list.get(2));
		}
		
		// A single value applies to both axes
		if (list.size() == 1) {
			// The same Term object is added a second time, so "hidden" gives hidden for both
			// overflow-x and overflow-y.
			list.addItem(list.get(0));
		}
		
		// The x longhand is added before y, and both carry the shorthand's important flag.
		properties.add("overflow-x", (com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term) list.get(0), important);
		properties.add("overflow-y", (com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term) list.get(1), important);
	}
}

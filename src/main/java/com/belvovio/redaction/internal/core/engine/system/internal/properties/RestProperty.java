/*
 * Expands the rest shorthand into the rest-before and rest-after longhands, using two terms
 * separately or one term for both. It is not inherited.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

public class RestProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.ShorthandProperty {

	@Override
	public String getName() {
		return "rest";
	}

	@Override
	public int getId() {
		return 0xda;
	}
	
	@Override
	public boolean isInherited() {
	    return false;
	}
	
	@Override
	public void expand(com.belvovio.redaction.internal.core.engine.system.internal.resolving.ResolveContext resolver, com.belvovio.redaction.internal.core.engine.system.internal.parsing.DeclarationCollection properties, com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term term, boolean important) {
		// Two terms set before and after separately; a single term sets both
		if (term.getNext() != null) {
            // The chain is turned into a list and only its first two entries are used, so terms
            // after the second are not added as longhands.
            com.belvovio.redaction.internal.core.engine.system.Collections.Generic.IGenericList pair = com.belvovio.redaction.internal.core.engine.system.internal.parsing.TermUtils.toList(term);
            addLonghand(properties, "rest-before", (com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term) pair.get(0), important);
            addLonghand(properties, "rest-after", (com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term) pair.get(1), important);
             return;
		}
		
		// Without a next term, the same Term object is passed to both longhands, so one value sets
		// both rest-before and rest-after.
		addLonghand(properties, "rest-before", term, important);
		addLonghand(properties, "rest-after", term, important);
	}
}

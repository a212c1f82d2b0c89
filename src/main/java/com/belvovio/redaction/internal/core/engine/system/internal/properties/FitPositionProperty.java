/*
 * Resolves a two-part position: parse turns each term of a chain into a value and collects them in
 * a ValueList, and compute later turns that list into a horizontal-then-vertical pair. In that
 * pair the keywords left, center, right, top and bottom become 0%, 50% or 100%. compute casts its
 * input to ValueList, so it must receive what parse produced. A single value is padded with center
 * before mapping, and a keyword pair written vertical-first is reordered. Non-keyword items pass
 * through unchanged, and a keyword on the wrong axis raises a parse error.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

/**
 * CSS fit-position property
 */
public class FitPositionProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.NumericProperty {
    /**
     * Static and shared by every instance, filled once when the class loads; getKeywords returns
     * this same map on each call.
     */
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
        keywords.add("left",  com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.LEFT);
        keywords.add("center",  com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.CENTER);
        keywords.add("right",  com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.RIGHT);
        keywords.add("top",  com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.TOP);
        keywords.add("bottom",  com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.BOTTOM);
    }
    
    @Override
    public String getName() { 
        return "fit-position";
    }
    
    @Override
    public int getId() { 
        return 0x67;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
        // A new list of two PERCENT_0 entries is built on each call; this is the same pair compute
        // produces for left top, [0%, 0%].
        com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList list = new com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList();
        list.add(com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_0);
        list.add(com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_0);
        return list;
    }

    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }

	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue parse(com.belvovio.redaction.internal.core.engine.system.internal.parsing.Term term, com.belvovio.redaction.internal.core.engine.system.internal.resolving.ResolveContext context) {
		com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList data = new com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList();
		// Each term in the chain is parsed on its own by the inherited parse and appended in
		// source order, so "right 20px" gives a two-item list; the do-while needs a non-null term
		// on entry.
		do {
		    data.add(super.parse(term, context));
		    term = term.getNext();
		} while (term != null);
		
		return data;
	}
	
	@Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue compute(com.belvovio.redaction.internal.core.engine.system.internal.values.StyleSheet sheet, com.belvovio.redaction.internal.core.engine.system.internal.resolving.ResolveContext resolver, String baseUrl, com.belvovio.redaction.internal.core.engine.system.internal.model.StyleRule rule, com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue data, int declarationIndex) {
		// The cast requires data to be a ValueList, as parse returns; any other CssValue fails
		// here with ClassCastException.
		com.belvovio.redaction.internal.core.engine.system.Collections.Generic.List<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> items = new com.belvovio.redaction.internal.core.engine.system.Collections.Generic.List<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>(((com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList)data));
		// A lone value is padded with CENTER: "left" becomes [LEFT, CENTER] and ends as [0%, 50%],
		// while "top" becomes [TOP, CENTER], takes the reordering branch below and ends as [50%,
		// 0%].
		if (items.size() == 1) {
			items.addItem(com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.CENTER);
		}
		
		// Two keywords given vertical-first are swapped into horizontal/vertical order
		if (isKeyword(items.get(0)) && isKeyword(items.get(1))) {
			// Comparisons use ==, so a match needs the exact constant from Values. This branch
			// keeps the order as written: "center top" matches on TOP in second place and maps to
			// [50%, 0%].
			if (items.get(0) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.LEFT
					|| items.get(0) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.RIGHT
					|| items.get(1) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.TOP
					|| items.get(1) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.BOTTOM) {
				items.set(0, mapFirst(items.get(0)));
				items.set(1, mapSecond(items.get(1)));
			}
			else if (items.get(0) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.TOP
					|| items.get(0) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.BOTTOM
					|| items.get(1) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.LEFT
					|| items.get(1) == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.RIGHT) {
				// The second item is mapped as horizontal and the first as vertical, then stored
				// at positions 0 and 1. For "top right", mapFirst(RIGHT) gives 100% and
				// mapSecond(TOP) gives 0%, so the result is [100%, 0%].
				com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue vertical = mapFirst(items.get(1));
				com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue horizontal = mapSecond(items.get(0));
				items.set(0, vertical);
				items.set(1, horizontal);
			}
			else {
				// Reached when neither keyword is left, right, top or bottom; of the five keywords
				// registered above that leaves only center center, giving [50%, 50%].
				items.set(0, mapFirst(items.get(0)));
				items.set(1, mapSecond(items.get(1)));
			}
		}
		else {
			// With at least one non-keyword there is no reordering: "20px top" maps to [20px, 0%],
			// while "top 20px" throws because mapFirst rejects TOP.
			items.set(0, mapFirst(items.get(0)));
			items.set(1, mapSecond(items.get(1)));
		}
		
		// Only positions 0 and 1 go through the mapping; any further items from parse are not
		// mapped.
		return new com.belvovio.redaction.internal.core.engine.system.internal.values.ValueList(items);
	}
	
	// Maps a horizontal keyword to its percentage
	private com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue mapFirst(com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue item) {
		if (isKeyword(item)) { 
    		if (item == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.LEFT) { 
    			return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_0;
    		}
    		if (item == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.CENTER) { 
    			return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_50;
    		}
    		if (item == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.RIGHT) {
    			return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_100;
    		}
    		// A keyword that is not horizontal, such as TOP or BOTTOM, is an error here, reported
    		// with the keyword's CSS text; non-keyword values are returned as they are.
    		throw com.belvovio.redaction.internal.core.engine.system.internal.parsing.ParseErrors.invalidValue(item.getCssText());
		}
		else {
			return item;
		}
	}
	
	// Maps a vertical keyword to its percentage
	private com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue mapSecond(com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue item) {
		if (isKeyword(item)) { 
    		if (item == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.TOP) { 
    			return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_0;
    		}
    		if (item == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.CENTER) { 
    			return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_50;
    		}
    		if (item == com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.BOTTOM) {
    			return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.PERCENT_100;
    		}
    		// For the vertical axis, TOP gives 0%, CENTER 50% and BOTTOM 100%, and any other
    		// keyword, such as LEFT, raises invalidValue. Non-keywords pass through unchanged.
    		throw com.belvovio.redaction.internal.core.engine.system.internal.parsing.ParseErrors.invalidValue(item.getCssText());
		}
		else {
			return item;
		}
	}
	
}

/*
 * Expands the cue shorthand into cue-before and cue-after. The terms are turned into a list: one
 * term sets both longhands, and two terms set before and then after, in that order. More than two
 * throws invalidValue naming the third term.
 */
package com.belvovio.redaction.internal.pd.internal.imaging.internal.css;

import com.belvovio.redaction.internal.shaded.core.pd.internal.collections.ItemList;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.handlers.ShorthandHandler;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.model.PropertyId;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssDeclarations;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssErrors;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssTerm;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.TermLists;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.styling.StyleContext;

public class CueHandler extends ShorthandHandler
{

	@Override
	public String propertyName()
	{
		return "cue";
	}

	@Override
	public PropertyId category()
	{
		return PropertyId.CUE;
	}

	@Override
	public void apply(StyleContext loader, CssDeclarations style, CssTerm token, boolean important)
	{
		ItemList values = TermLists.toList(token);
		// The error reports the third item's text, the first term beyond the allowed two.
		if (values.size() > 2)
			throw CssErrors.invalidValue(values.getItem(2).toString());
		// A single term T is appended again, so both longhands receive T. This keeps index 1 valid
		// for the cue-after line.
		if (values.size() == 1)
			values.addItem(values.getItem(0));

		style.setProperty("cue-before", (CssTerm) values.getItem(0), important);
		style.setProperty("cue-after", (CssTerm) values.getItem(1), important);
	}
}

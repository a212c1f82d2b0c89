/*
 * Declares cue-before as a keyword property under PropertyId.CUE_BEFORE. A static table containing
 * just "none" is returned by keywords() for the inherited keyword handling to use.
 */
package com.belvovio.redaction.internal.pd.internal.imaging.internal.css;

import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.handlers.KeywordHandler;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.model.PropertyId;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssValues;

public class CueBeforeHandler extends KeywordHandler
{
	/**
	 * Filled once in the static block and shared across all instances.
	 */
	private static KeywordTable<CssValue> keywords = new KeywordTable<CssValue>();

	static
	{
		keywords.add("none", CssValues.Keywords.NONE);
	}

	@Override
	public String propertyName()
	{
		return "cue-before";
	}

	@Override
	public PropertyId category()
	{
		return PropertyId.CUE_BEFORE;
	}

	@Override
	public KeywordTable<CssValue> keywords()
	{
		return keywords;
	}
}

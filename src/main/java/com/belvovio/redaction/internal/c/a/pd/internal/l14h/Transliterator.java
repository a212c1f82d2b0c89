/*
 * Base type for transliterators. create tries the engine-backed class and then the table-driven
 * one, and returns null when neither supports the id, so callers must check for null.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.l14h;

import com.belvovio.redaction.internal.c.a.markdown.TextSearchOptions;

public abstract class Transliterator
{
	public static Transliterator create(String stringID)
	{
		if (EngineTransliterator.supports(stringID))
			return new EngineTransliterator();
		else if (IndicTransliterator.supports(stringID))
			return new IndicTransliterator();
		else
			return null;
	}

	public abstract String transliterateText(String text, boolean toLatin);

	public abstract String transliterate(String s, boolean toLatin, TextSearchOptions.MatchMode mode);
}

/*
 * Hands each call to a new TransliterationEngine. The as-seen engine routine is used only for the
 * ExactlyAsISee match mode, and every other mode falls through to transliterateText.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.l14h;

import com.belvovio.redaction.internal.c.a.markdown.TextSearchOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.l14y.TransliterationEngine;

public class EngineTransliterator extends Transliterator
{
	public static boolean supports(String stringID)
	{
		return TransliterationEngine.supports(stringID);
	}
	
	@Override
	public String transliterate(String s, boolean toLatin, TextSearchOptions.MatchMode mode)
	{
		if (mode == TextSearchOptions.MatchMode.ExactlyAsISee)
		{
			TransliterationEngine engine = new TransliterationEngine();
			// The engine takes the opposite flag: toLatin true is passed as false.
			return engine.transliterateAsSeen(s, !toLatin);
		}
		
		return transliterateText(s, toLatin);
	}

	@Override
	public String transliterateText(String text, boolean toLatin)
	{	
		TransliterationEngine engine = new TransliterationEngine();
		// Same inverted flag as the as-seen path.
		return engine.transliterate(text, !toLatin);
	}
}

package com.belvovio.redaction.integration.ocr;

import com.belvovio.redaction.internal.engine.core.ms.System.Collections.IEnumerable;
import com.belvovio.redaction.internal.engine.core.ms.System.Text.TextBuilder;

import java.util.Iterator;

/**
 * RecognizedImage uses line mode for whole pages, and TextLine uses plain concatenation for
 * fragments.
 */
class TextJoiner
{
	// Joins the string forms of the items, one per line in line mode, one after another otherwise.
	static String joinText(IEnumerable items, boolean lineMode)
	{
		TextBuilder builder = new TextBuilder();
		Iterator iter = items.getEnumerator();
		for (; iter.hasNext();)
		{
			// toString is called on every item directly, so a null item throws
			// NullPointerException.
			Object item = iter.next();
			if (lineMode)
			{
				builder.appendLine(item.toString());
			}
			else
			{
				builder.append(item.toString());
			}
		}
		return builder.toString();
	}
}

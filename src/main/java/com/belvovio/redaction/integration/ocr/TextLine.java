package com.belvovio.redaction.integration.ocr;

import com.belvovio.redaction.internal.engine.core.ms.System.Collections.Generic.List2;

/**
 * Represents a line of text recognized by OCR engine.
 * 
 */
public class TextLine
{
	/**
	 * Fragments keep the constructor's order, which is the order toString joins them in.
	 */
	private final List2<TextFragment> fragmentList = new List2<TextFragment>();

	/**
	 * Gets the collection of <see cref="TextFragment" /> objects, representing text fragments recognized in the line.
	 * 
	 */
	public final TextFragment[] getFragments()
	{
		return fragmentList.toArray(new TextFragment[0]);
	}

	/**
	 * Creates a new instance of the <see cref="TextLine" /> class.
	 * 
	 */
	public TextLine(TextFragment[] fragments)
	{
		fragmentList.addRange(fragments);
	}

	/**
	 * Returns a string that represents the text in the current line.
	 * 
	 */
	@Override
	public String toString()
	{
		// Fragments are concatenated with no separator, so any spacing between words must already
		// be part of the fragment text.
		return TextJoiner.joinText(fragmentList, false);
	}
}

package com.belvovio.redaction.integration.ocr;

import com.belvovio.redaction.internal.engine.core.ms.System.Collections.Generic.List2;

/**
 * Represents an image along with recognized text.
 * 
 */
public class RecognizedImage
{
	/**
	 * Lines keep the order of the array given to the constructor, and both getText and getLines
	 * follow that order.
	 */
	private final List2<TextLine> lineList = new List2<TextLine>();

	/**
	 * Gets the entire text recognized on the page.
	 * 
	 */
	public final String getText()
	{
		// Line mode puts each line on its own line. Each line's text comes from TextLine.toString,
		// so fragments inside a line are joined with no separator.
		return TextJoiner.joinText(lineList, true);
	}

	/**
	 * Gets the collection of <see cref="TextLine" /> objects, representing text lines recognized on the page.
	 * 
	 */
	public final TextLine[] getLines()
	{
		return lineList.toArray(new TextLine[0]);
	}

	/**
	 * Creates a new instance of the <see cref="RecognizedImage" /> class.
	 * 
	 */
	public RecognizedImage(TextLine[] lines)
	{
		// Neither the array nor its elements are checked for null here.
		lineList.addRange(lines);
	}

	/**
	 * Returns a string that represents the current object.
	 * 
	 * @return The returned string is the value of the <see cref="RecognizedImage#getText" /> property.
	 * 
	 */
	@Override
	public String toString()
	{
		return this.getText();
	}
}

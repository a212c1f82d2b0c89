/*
 * Records one text replacement as an index, the original text and the replacement string. All
 * three are set once in the constructor and are fixed afterward, because every setter is private.
 */
package com.belvovio.redaction;

public class TextReplacement
{
	private int _index;
	private String _originalText;
	private String _replacement;
	
	public final int getIndex()
	{
		return _index;
	}
	
	private void setIndex(int value)
	{
		_index = value;
	}
	
	public final String getOriginalText()
	{
		return _originalText;
	}
	
	private void setOriginalText(String value)
	{
		_originalText = value;
	}
	
	public final String getReplacement()
	{
		return _replacement;
	}
	
	private void setReplacement(String value)
	{
		_replacement = value;
	}

	public TextReplacement(int index, String originalText, String replacement)
	{
		setIndex(index);
		setOriginalText(originalText);
		setReplacement(replacement);
	}
}

/*
 * Immutable element holding a text string fixed at construction, passing 1 to its base.
 */
package com.belvovio.redaction.internal.chart.axis.document;

final class TextNode extends ElementBase
{
	private String text;
	
	TextNode(String text)
	{
		super(1);
		this.text = text;
	}
	
	final String getText()
	{
		return this.text;
	}
}

package com.belvovio.redaction.integration.ocr;

import com.belvovio.redaction.internal.engine.core.ms.System.Drawing.IntRectangle;

import java.awt.Rectangle;

/**
 * Represents a text fragment recognized by OCR engine.
 * 
 */
public class TextFragment
{
	private String text;

	/**
	 * Gets the recognized text.
	 * 
	 */
	public final String getText()
	{
		return text;
	}

	private void setText(String value)
	{
		text = value;
	}

	/**
	 * Bounds are stored in the integer rectangle type. Both the setter and the reader go through
	 * copy(), so callers never receive this field itself.
	 */
	private IntRectangle bounds = new IntRectangle();

	/**
	 * Gets the coordinates of the text fragment.
	 * 
	 */
	public final Rectangle getRectangle()
	{
		// The public API exposes java.awt.Rectangle, so a copy of the stored bounds is converted
		// on every call.
		return IntRectangle.toRectangle(copyBounds());
	}

	final IntRectangle copyBounds()
	{
		return bounds.copy();
	}

	private void setBounds(IntRectangle value)
	{
		bounds = value.copy();
	}

	/**
	 * Creates a new instance of the <see cref="TextFragment" /> class.
	 * 
	 */
	public TextFragment(String text, Rectangle rectangle)
	{
		this(text, IntRectangle.fromRectangle(rectangle));
	}

	/**
	 * This overload is used when the bounds are already an IntRectangle; the public constructor
	 * converts its rectangle and delegates here.
	 */
	TextFragment(String text, IntRectangle rectangle)
	{
		setText(text);
		// The argument is copied here and again inside setBounds.
		setBounds(rectangle.copy());
	}

	/**
	 * Returns a string that represents the current object.
	 * 
	 * @return The returned string is the value of the <see cref="TextFragment#getText" /> property.
	 * 
	 */
	@Override
	public String toString()
	{
		return this.getText();
	}
}

package com.belvovio.redaction.redactions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Fill colour and size of a region. Both fields are set by every constructor, and every read and
 * write goes through a copy, so callers cannot change the stored values through the results.
 */
public class RegionReplacementOptions
{
	private Color _fillColor;
	private Dimension _size;
	
	public final Color getFillColor()
	{
		return getFillColorInternal();
	}
	
	final Color getFillColorInternal()
	{
		return _fillColor;
	}
	
	public final void setFillColor(Color value)
	{
		setFillColorInternal(value);
	}
	
	final void setFillColorInternal(Color value)
	{
		_fillColor = value;
	}
	
	public final Dimension getSize()
	{
		return new Dimension(getSizeInternal());
	}
	
	final Dimension getSizeInternal()
	{
		return _size;
	}
	
	public final void setSize(Dimension value)
	{
		setSizeInternal(new Dimension(value));
	}
	
	final void setSizeInternal(Dimension value)
	{
		_size = value;
	}

	public RegionReplacementOptions(Color fillColor, Dimension size)
	{
		setFillColorInternal(fillColor);
		setSizeInternal(new Dimension(size));
	}

	/**
	 * Size is not passed in. It comes from measuring expectedText in the font.
	 */
	public RegionReplacementOptions(Color fillColor, Font font, String expectedText)
	{
		setFillColorInternal(fillColor);
		// Fill colour is set before size. Both fields must be set before any getter is called, or
		// the getter dereferences null.
		setSizeInternal(measureText(expectedText, font));
	}

	/**
	 * The size the text takes when drawn in the font, rounded up to whole pixels.
	 */
	private static Dimension measureText(String text, Font font)
	{
		Rectangle2D bounds = font.getStringBounds(text, new FontRenderContext(null, true, true));
		return new Dimension((int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight()));
	}
}

package com.belvovio.redaction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Fill colour and size of a region. Both fields are set by every constructor, and every read and
 * write goes through aPY() or aQY().
 */
public class RegionReplacementOptions
{
	private com.belvovio.redaction.internal.c.a.ms.d.c.e _fillColor;
	private com.belvovio.redaction.internal.c.a.ms.d.c.w _size;
	
	public final Color getFillColor()
	{
		return com.belvovio.redaction.internal.c.a.ms.d.c.e.e(getFillColorInternal());
	}
	
	final com.belvovio.redaction.internal.c.a.ms.d.c.e getFillColorInternal()
	{
		return _fillColor.aPY();
	}
	
	public final void setFillColor(Color value)
	{
		setFillColorInternal(com.belvovio.redaction.internal.c.a.ms.d.c.e.e(value));
	}
	
	final void setFillColorInternal(com.belvovio.redaction.internal.c.a.ms.d.c.e value)
	{
		_fillColor = value.aPY();
	}
	
	public final Dimension getSize()
	{
		return com.belvovio.redaction.internal.c.a.ms.d.c.w.b(getSizeInternal());
	}
	
	final com.belvovio.redaction.internal.c.a.ms.d.c.w getSizeInternal()
	{
		return _size.aQY();
	}
	
	public final void setSize(Dimension value)
	{
		setSizeInternal(com.belvovio.redaction.internal.c.a.ms.d.c.w.e(value));
	}
	
	final void setSizeInternal(com.belvovio.redaction.internal.c.a.ms.d.c.w value)
	{
		_size = value.aQY();
	}

	public RegionReplacementOptions(Color fillColor, Dimension size)
	{
		this(com.belvovio.redaction.internal.c.a.ms.d.c.e.e(fillColor), com.belvovio.redaction.internal.c.a.ms.d.c.w.e(size));
	}
	
	RegionReplacementOptions(com.belvovio.redaction.internal.c.a.ms.d.c.e fillColor, com.belvovio.redaction.internal.c.a.ms.d.c.w size)
	{
		setFillColorInternal(fillColor.aPY());
		setSizeInternal(size.aQY());
	}

	/**
	 * Size is not passed in. It comes from q.a applied to expectedText and the font.
	 */
	public RegionReplacementOptions(Color fillColor, Font font, String expectedText)
	{
		this(com.belvovio.redaction.internal.c.a.ms.d.c.e.e(fillColor), com.belvovio.redaction.internal.c.a.ms.d.c.h.c(font), expectedText);
	}
	
	/**
	 * Unlike the Dimension constructor, this one takes no explicit size. The size follows the
	 * expected text and font.
	 */
	RegionReplacementOptions(com.belvovio.redaction.internal.c.a.ms.d.c.e fillColor, com.belvovio.redaction.internal.c.a.ms.d.c.h font, String expectedText)
	{

		setFillColorInternal(fillColor.aPY());
		// Fill colour is set before size. Both fields must be set before any getter is called, or
		// the getter dereferences null.
		setSizeInternal(q.a(expectedText, font).aQY());
	}
}

/*
 * Base for making FontHandle objects: both create methods go through createFontFor, which gets the
 * FontKey from resolveFace. By default that ignores contentType and calls the abstract createFace.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.c.a.s.internal.rendering.FontHandle;

public abstract class FontFactory
{
	public final FontHandle createFont(String name, float s, int style)
	{
		return createFontFor(name, s, style, null);
	}

	public final FontHandle createFontFor(String name, float s, int style, String contentType)
	{
		return new FontHandle(s, style, resolveFace(name, style, contentType));
	}

	public FontKey resolveFace(String name, int style, String contentType)
	{
		return createFace(name, style);
	}

	public abstract FontKey createFace(String name, int style);

}

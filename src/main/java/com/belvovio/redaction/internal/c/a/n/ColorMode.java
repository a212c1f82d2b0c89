package com.belvovio.redaction.internal.c.a.n;

import com.belvovio.redaction.internal.c.a.n.internal.aq.G;

/**
 * Defines how the colors of an image are converted.
 */
public final class ColorMode extends G {
	static {
		// These name–value pairs must stay aligned with the public int constants declared below.
		register(new G.e(ColorMode.class, Integer.class) {
			{
				a("Normal", 0L);
				a("GrayScale", 1L);
				a("BlackAndWhite", 2L);
			}
		});
	}

	/**
	 * Normal color.
	 * 
	 */
	public static final int Normal = 0;

	/**
	 * Gray scale.
	 * 
	 */
	public static final int GrayScale = 1;

	/**
	 * Black and white.
	 * 
	 */
	public static final int BlackAndWhite = 2;

	/**
	 * for internal use
	 */
	private ColorMode() {
		// not called
	}
}

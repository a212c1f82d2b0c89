package com.belvovio.redaction.internal.c.a.n;

import com.belvovio.redaction.internal.c.a.n.internal.aq.G;

/**
 * Defines the binarization method.
 */

public final class BinarizationMethod extends G {
	static {
		// Registered names must stay aligned with the int constants. Invalid (-1) is registered
		// but has no public constant.
		register(new G.e(BinarizationMethod.class, Integer.class) {
			{
				a("FixedThreshold", 0L);
				a("Otsu", 1L);
				a("Invalid", -1L);
			}
		});
	}

	/**
	 * The fixed global threshold of bright/dark color will be used for binarization.
	 */
	public static final int FixedThreshold = 0;

	/**
	 * The Otsu method will be used as the adaptive fast global binarization.
	 */
	public static final int Otsu = 1;

	private BinarizationMethod() {
		// not called
	}
}

package com.belvovio.redaction.internal.imaging.internal.adam7;

/**
 * Implements Adam7 interlace operations as they relate to PNG images.
 */
public final class Adam7 {
/// X pixel step for each Adam7 pass.

	public static final byte[] xStep = new byte[] { 8, 8, 4, 4, 2, 2, 1 };
/// X offset for pixels within Adam7 passes.

	public static final byte[] xStart = new byte[] { 0, 4, 0, 2, 0, 1, 0 };
/// Y pixel step for each Adam7 pass.

	public static final byte[] yStep = new byte[] { 8, 8, 8, 4, 4, 2, 2 };
/// Y offset for pixels within Adam7 passes.

	public static final byte[] yStart = new byte[] { 0, 0, 4, 0, 2, 0, 1 };

/**
	Compute the size of the largest Adam7 pass for the given image dimension and pixel format.
*/
	public static int maxPassBytes(int width, int height, int bytesPerPixel) {
		// Pixel bytes only, computed in int; each pass row's PNG filter byte is not counted.
		int maxBytes = 0;
		for (int i = 0; i < 7; i++) {
			int passBytes = passWidth(width, i) * passHeight(height, i) * bytesPerPixel;
			if (passBytes > maxBytes)
				maxBytes = passBytes;
		}
		return maxBytes;
	}

	public static int xLog2Step(int pass) {
		// Log2 of the column step: passes 0-1 give 3, 2-3 give 2, 4-5 give 1, pass 6 gives 0,
		// matching xStep.
		return (pass > 1) ? ((7 - pass) >> 1) : 3;
	}

/**
	Calculate the width of an Adam7 pass.
*/
	public static int passWidth(int width, int pass) {
		// Ceiling division of the columns from the pass offset onward; e.g. width 10, pass 1: (10
		// + 7 - 4) >> 3 = 1 column (x = 4).
		return (width + (((1 << xLog2Step(pass)) - 1) - xBitOffset(pass))) >> xLog2Step(pass);
	}

	public static int yLog2Step(int pass) {
		return (pass > 2) ? ((8 - pass) >> 1) : 3;
	}

/**
	Calculate the height of an Adam7 pass.
*/
	public static int passHeight(int height, int pass) {
		return (height + (((1 << yLog2Step(pass)) - 1) - yBitOffset(pass))) >> yLog2Step(pass);
	}

	public static int xBitOffset(int pass) {
		// Yields the xStart values: pass 1 gives 4, pass 3 gives 2, pass 5 gives 1, even passes
		// give 0.
		return (0x1 & pass) << (3 - ((pass + 1) >> 1)) & 0x7;
	}

	public static int yBitOffset(int pass) {
		// Yields the yStart values; the & 0x7 turns pass 0's 1 << 3 into 0.
		return (0x1 & ~pass) << (3 - (pass >> 1)) & 0x7;
	}

		/// <summary> 
/// X step for pixels within Adam7 passes. 
/// </summary>
    public static int passXStep(int pass) {
		return 1 << ((7 - pass) >> 1);
	}

	public static int passYStep(int pass) {
		return (pass > 2) ? 8 >> ((pass - 1) >> 1) : 8;
	}
}

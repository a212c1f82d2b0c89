/*
 * Turns a one-bit-per-pixel mask into pixels of a target format by mapping each bit to one of two
 * colors. The constructor resolves the two colors, white for clear bits and black for set bits or
 * else the palette's first and last entries, into the target format through computePalette and
 * convertPalettePair. It then expands them into a 256-entry lookup of packed bytes for every mask
 * byte, or, for wide RGB and RGBA formats above 32 bits, into two whole-pixel entries through
 * buildEntries. renderPixels walks the mask least significant bit first and writes the looked-up
 * bits into the destination rows.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.converters.ConverterFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.converters.DirectPixelConverter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.converters.PixelConverter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.numerics.MathUtils;

public class IndexedImage {
	/**
	 * One bit per pixel, rows packed continuously with width as stride in bits; the caller's array
	 * is kept, not copied.
	 */
	private final byte[] indices;
	private final int bitsPerPixel;
	/**
	 * Destination bytes per row, taken from the raw data settings.
	 */
	private final int rowStride;
	private final int width;
	private final RawDataSettings source;
	/**
	 * Either 256 entries indexed by a mask byte, each holding the target bits of its eight pixels,
	 * or two entries indexed by a single bit, each one whole pixel.
	 */
	private final byte[][] expandedPalette;

	IndexedImage(byte imageAlpha, byte[] pixels, Rectangle2 bounds, RawDataSettings rawData, Object progress,
			int estimateCancellationFrequency) {
		// A null or empty mask is rejected up front.
		if (pixels == null || pixels.length == 0) {
			throw new ArgumentNullException("bw1BppIndexedImage");
		}

		rowStride = rawData.getRowBytes();
		PixelFormat pixelFormat = rawData.getPaletteType();
		bitsPerPixel = pixelFormat.getBitsPerPixel();
		// Only wide formats above 32 bits take the two-entry path, since convertPalettePair
		// rejects anything wider than 32 bits.
		if ((PixelFormat.areEqual(pixelFormat, PixelFormat.getWideRgbFormat())
				|| PixelFormat.areEqual(pixelFormat, PixelFormat.getWideRgbaFormat()))
				&& pixelFormat.getBitsPerPixel() > 32) {
			expandedPalette = buildEntries(0xFFFFFFFF, 0xFF000000, imageAlpha, rawData, progress,
					estimateCancellationFrequency);
		} else {
			expandedPalette = packIndices(computePalette(imageAlpha, rawData, progress, estimateCancellationFrequency),
					bitsPerPixel);
		}
		indices = pixels;
		width = bounds.getWidth();
		source = rawData;
	}

	/**
	 * Masks for bit positions 0 to 7, used to read a mask byte's bits from least to most
	 * significant.
	 */
	private static final byte[] bitMasks = {(byte) 0x01, (byte) 0x02, (byte) 0x04, (byte) 0x08, (byte) 0x10,
			(byte) 0x20, (byte) 0x40, (byte) 0x80};

	static int[] computePalette(byte imageAlpha, RawDataSettings rawData, Object progress,
			int estimateCancellationFrequency) {
		int c0 = 0xFFFFFFFF;
		int c1 = 0xFF000000;
		ColorPalette palette = rawData.getFrame();
		int[] packed = convertPalettePair(c0, c1, palette, imageAlpha, rawData, progress,
				estimateCancellationFrequency);
		/*
		 * Check if palette has enough colors. If not, then try to get its first
		 * and last colors and make sure they are different
		 */
		if (packed[0] == packed[1] && palette != null) {
			packed = convertPalettePair(palette.getArgb32Color(0), palette.getArgb32Color(palette.getEntriesCount() - 1),
					palette, imageAlpha, rawData, progress, estimateCancellationFrequency);
		}
		// Two equal colors would make set and clear bits indistinguishable, so this is an error
		// after the retry or when there is no palette.
		if (packed[0] == packed[1]) {
			throw new ArgumentException("Palette does not have enough color entries", "palette");
		}
		return packed;
	}

	/**
	 * Builds the lookup for every byte value: bit k of the index, from bit 0 up, picks unpacked[0]
	 * or unpacked[1] for pixel k, and the eight values of bpp bits each are laid out most
	 * significant first. With bpp 4 and unpacked {0xF, 0x0}, index 5 (bits 1,0,1,0,0,0,0,0) gives
	 * 0x0F, 0x0F, 0xFF, 0xFF.
	 */
	private static byte[][] packIndices(int[] unpacked, int bpp) {
		byte[][] packed = new byte[256][];
		// Eight pixels of bpp bits fill exactly bpp bytes.
		int packedSize = (8 * bpp + 7) / 8;
		for (int i = 0; i < 256; i++) {
			packed[i] = new byte[packedSize];
			int destIndex = 0;
			int buffer = 0;
			int bufLen = 0;
			for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
				int t = (i & (bitMasks[byteIndex] & 0xff)) >> byteIndex;
				// The value is placed just below the bits already buffered, counting down from bit
				// 31, so the buffer's top byte is the next one to emit; values are expected to fit
				// in bpp bits.
				buffer |= unpacked[t] << (32 - bpp - bufLen);
				bufLen += bpp;
				while (bufLen >= 8) {
					packed[i][destIndex] = (byte) (buffer >> 24);
					destIndex++;
					bufLen -= 8;
					buffer <<= 8;
				}
			}
			if (bufLen > 0) {
				packed[i][destIndex] = (byte) (buffer >> 24);
			}
		}

		return packed;
	}

	/**
	 * Converts two colors into the source pixel format and returns each as a right-aligned integer
	 * of sourceBpp bits.
	 */
	private static int[] convertPalettePair(int c0, int c1, ColorPalette palette, byte imageAlpha,
			RawDataSettings rawData, Object progress, int estimateCancellationFrequency) {
		int sourceBpp = rawData.getPaletteType().getBitsPerPixel();
		if (sourceBpp > 32) {
			throw new NotSupportedException("The images with more than 32 bits per pixel are not supported.");
		}

		PixelFormat argb32Format = PixelFormat.getArgbFormat();
		byte[] c0c1 = new byte[2 * 4];
		// Each color becomes four bytes: red, green and blue from the ARGB value, then imageAlpha
		// in place of the color's own alpha.
		c0c1[0] = (byte) ((c0 >> 16) & 255);
		c0c1[1] = (byte) ((c0 >> 8) & 255);
		c0c1[2] = (byte) (c0 & 255);
		c0c1[3] = (byte) imageAlpha;
		c0c1[4] = (byte) ((c1 >> 16) & 255);
		c0c1[5] = (byte) ((c1 >> 8) & 255);
		c0c1[6] = (byte) (c1 & 255);
		c0c1[7] = (byte) imageAlpha;
		Rectangle2 bounds = new Rectangle2(0, 0, 1, 1);
		// Converts one pixel per call over the 1×1 bounds, from ARGB into the raw data's palette
		// type.
		PixelConverter converter = ConverterFactory.create(1, 1, 4, null, argb32Format, bounds, palette,
				rawData.getPaletteType(), 4, rawData.getColorDepth(), rawData.getPaletteRef(),
				rawData.getColorSpaceRef(), rawData.getBitsPerPixel(), progress, estimateCancellationFrequency);
		int destFrameSize = (sourceBpp + 7) / 8;
		byte[] rawPalette = new byte[2 * destFrameSize];
		int bytesPerFrame = converter.convert(bounds, c0c1, 0, rawPalette, 0);
		// Each converted pixel must fill exactly the whole-byte size of the source format; any
		// other count means the format could not be produced.
		if (bytesPerFrame != destFrameSize) {
			throw new ArgumentException("Cannot convert to destination file format.");
		}
		// The second color is read from offset 4 and written right after the first converted
		// pixel.
		int psize = converter.convert(bounds, c0c1, 1 * 4, rawPalette, 1 * bytesPerFrame);
		if (psize != destFrameSize) {
			throw new ArgumentException("Cannot convert to destination file format.");
		}

		int[] palettePacked = new int[2];
		// Shift that drops the padding bits after the value in its last byte: 4 bits per pixel
		// gives one byte and a shift of 4, so 0xA0 becomes 0xA; whole-byte formats give 8, reset
		// to 0.
		int sh = 8 - (sourceBpp % 8);
		if (sh == 8) {
			sh = 0;
		}
		for (int i = 0; i < 2; i++) {
			int t = 0;
			int start = i * destFrameSize;
			for (int j = 0; j < destFrameSize; j++) {
				// Bytes are combined most significant first.
				t = (t << 8) | (rawPalette[start + j] & 0xff);
			}
			palettePacked[i] = t >> sh;
		}

		return palettePacked;
	}

	/**
	 * Produces the two whole-pixel entries for the wide formats: the colors are written as 3-byte
	 * RGB, converted by DirectPixelConverter into the wide RGB layout at 4 bytes per pixel, and
	 * split into one entry per color.
	 */
	static byte[][] buildEntries(int c0, int c1, byte imageAlpha, RawDataSettings rawData, Object progress,
			int estimateCancellationFrequency) {
		PixelFormat palettePixelFormat = rawData.getPaletteType();
		byte[] bw = new byte[2 * 3];
		bw[0] = (byte) ((c0 >> 16) & 255);
		bw[1] = (byte) ((c0 >> 8) & 255);
		bw[2] = (byte) (c0 & 255);
		bw[3] = (byte) ((c1 >> 16) & 255);
		bw[4] = (byte) ((c1 >> 8) & 255);
		bw[5] = (byte) (c1 & 255);

		byte[] converted = bw;
		if (PixelFormat.areEqual(palettePixelFormat, PixelFormat.getWideRgbFormat())
				|| PixelFormat.areEqual(palettePixelFormat, PixelFormat.getWideRgbaFormat())) {
			PixelFormat rgba32Format = PixelFormat.getRgbFormat();
			Rectangle2 bounds = new Rectangle2(0, 0, 2, 1);
			PixelConverter converter = new DirectPixelConverter();
			converter.initialize(2, 1, 6, null, rgba32Format, bounds, null, PixelFormat.getWideRgbFormat(), 8,
					rawData.getColorDepth(), null, null, 0, progress, estimateCancellationFrequency);
			converted = new byte[2 * 4];
			converter.convert(bounds, bw, 0, converted, 0);
		}

		byte[] entry0;
		byte[] entry1;
		// Wide RGBA entries are five bytes, the four converted bytes plus imageAlpha; wide RGB
		// entries keep the four converted bytes.
		if (PixelFormat.areEqual(palettePixelFormat, PixelFormat.getWideRgbaFormat())) {
			entry0 = new byte[4 + 1];
			entry0[0] = converted[0];
			entry0[1] = converted[1];
			entry0[2] = converted[2];
			entry0[3] = converted[3];
			entry0[4] = (byte) imageAlpha;
			entry1 = new byte[4 + 1];
			entry1[0] = converted[4];
			entry1[1] = converted[5];
			entry1[2] = converted[6];
			entry1[3] = converted[7];
			entry1[4] = (byte) imageAlpha;
		} else {
			entry0 = new byte[4];
			entry0[0] = converted[0];
			entry0[1] = converted[1];
			entry0[2] = converted[2];
			entry0[3] = converted[3];
			entry1 = new byte[4];
			entry1[0] = converted[4];
			entry1[1] = converted[5];
			entry1[2] = converted[6];
			entry1[3] = converted[7];
		}
		return new byte[][] {entry0, entry1};
	}

	/**
	 * Writes the mask pixels inside intersection, clipped to srcBounds, into pixels, a destination
	 * laid out with rowStride bytes per row whose origin is srcBounds.
	 */
	void renderPixels(Rectangle2 intersection, byte[] pixels, Rectangle2 srcBounds) {
		if ((PixelFormat.areEqual(source.getPaletteType(), PixelFormat.getWideRgbFormat())
				|| PixelFormat.areEqual(source.getPaletteType(), PixelFormat.getWideRgbaFormat()))
				&& source.getPaletteType().getBitsPerPixel() > 32) {
			// each source bit selects one of the two expanded entries, copied byte by byte
			intersection = Rectangle2.intersect(intersection, srcBounds);
			byte[] bm = indices;
			// Bytes copied per pixel from the chosen entry.
			int bpp = (source.getPaletteType().getBytesPerPixel());
			int srcByte = 0;
			int t = 0;
			int destPos = 0;
			// Bytes skipped after each row so the next row starts on its stride.
			int rowPadding = source.getRowBytes() - intersection.getWidth() * bpp;
			for (int y = 0; y < intersection.getHeight(); y++) {
				for (int x = 0; x < intersection.getWidth(); x++, t++) {
					// The bit counter is not reset per row, so mask bits are read as one
					// continuous stream across rows.
					if (t == 8) {
						srcByte++;
						t = 0;
					}
					byte cbit = (byte) ((((int) bm[srcByte] & 255) >> t) & 1);
					byte[] index = expandedPalette[((int) cbit & 255)];
					for (int ii = 0; ii < bpp; ii++) {
						pixels[destPos++] = index[ii];
					}
				}
				destPos += rowPadding;
			}
			return;
		}
		intersection = Rectangle2.intersect(intersection, srcBounds);

		// The bit offset of the first pixel within the destination row, relative to srcBounds.
		// Writing starts at the byte that holds it.
		int rowStart = (intersection.getLeft() - srcBounds.getLeft()) * bitsPerPixel;
		int firstBitOffset = rowStart % 8;
		// Destination byte holding the first pixel; srcStart is the index of the same pixel in the
		// mask, counted in bits.
		int destPos = (intersection.getTop() - srcBounds.getTop()) * rowStride + (rowStart / 8);
		int srcStart = intersection.getTop() * width + intersection.getLeft();
		for (int i = 0; i < intersection.getHeight(); i++) {
			int remaining = (intersection.getWidth());
			// rdcol and rbcol locate the pixel's bit and byte in the mask; wdcol and wbcol locate
			// where that pixel starts in a lookup entry, so bit 3 at 4 bits per pixel starts at
			// entry bit 12, byte 1, bit 4.
			int rdcol = srcStart % 8;
			int rbcol = srcStart / 8;
			int wdcol = rdcol * bitsPerPixel;
			int wbcol = wdcol / 8;
			// Pixels taken from the first mask byte stop at that byte's end or at the row's end.
			int rEnd = MathUtils.min(8 - rdcol, remaining);
			int writePos = destPos;
			int firstByte = 0;
			int bitsInFirst = firstBitOffset;
			if (firstBitOffset != 0) // Handle first partial byte
			{
				// Keeps the high firstBitOffset bits of the existing destination byte at the top
				// of the accumulator; with offset 3 the mask is 0xE0.
				firstByte = ((byte) (pixels[writePos] & 255 & ~(((1 << 8) >> firstBitOffset) - 1)) & 255) << 24;
			}
			wdcol = (wdcol & 0x07);

			int maskByte;
			while (rEnd > 0) {
				maskByte = ((int) indices[rbcol] & 255);
				byte[] index = expandedPalette[maskByte];
				// firstByte collects output bits from bit 31 downward, bitsInFirst counts them,
				// and firstShift places the next entry byte just below them.
				int firstShift = (32 - 8 - bitsInFirst);
				int bitsLeft = rEnd * bitsPerPixel;
				do
				{
					// Shifting by wdcol and masking to 8 bits drops the entry bits of pixels
					// before the start pixel.
					firstByte = firstByte | (((byte) ((index[wbcol++] & 255) << wdcol) & 255) << firstShift);
					int t = 8 - wdcol;
					bitsInFirst = bitsInFirst + t;
					firstShift = (32 - 8 - bitsInFirst);
					wdcol = 0;
					bitsLeft = bitsLeft - t;
					// When the last entry byte carried more bits than the remaining pixels need,
					// the excess is not counted, so it is later overwritten or masked.
					if (bitsLeft < 0) {
						bitsInFirst = (bitsInFirst + bitsLeft);
					}
					// Whole bytes are flushed once more than 24 bits are held, so the next entry
					// byte still fits in the 32-bit accumulator, and again when this mask byte's
					// pixels are done.
					if (bitsInFirst > 24 || bitsLeft <= 0) {
						while (bitsInFirst >= 8)
						{
							pixels[writePos++] = (byte) (firstByte >> 24);
							firstByte <<= 8;
							bitsInFirst = bitsInFirst - 8;
						}
						firstShift = (32 - 8 - bitsInFirst);
					}
				}
				while (bitsLeft > 0);

				remaining = remaining - rEnd;
				// After the first mask byte, each one contributes up to eight pixels from the
				// start of its entry.
				wbcol = 0;
				rbcol = rbcol + 1;
				rEnd = MathUtils.min(8, remaining);
			}

			if (bitsInFirst > 0) {
				// keep the low bits of the destination byte that were not written
				byte originalByte = pixels[writePos];
				// With 3 bits pending the mask is 0x1F, so the top 3 bits come from the
				// accumulator and the low 5 keep their old value.
				int mask = (1 << (8 - bitsInFirst)) - 1;
				pixels[writePos] = (byte) ((byte) (originalByte & 255 & mask) & 255 | (firstByte >> 24) & ~mask);
			}

			// Advances one mask row of width bits and one destination row of rowStride bytes.
			srcStart += width;
			destPos += rowStride;
		}
	}
}

/*
 * Packs rows of one-byte samples into PNG bit depths below 8 and hands them to a predictor encoder
 * one row at a time. The constructor sets the rescaling range and sizes one reusable row buffer.
 * writeRow walks the rectangle row by row, rescales each byte to the target depth and packs the
 * results through writeBits, most significant bit first. Every packed row goes out in the same
 * array, so the sink must use it before the next row overwrites it.
 */
package com.belvovio.redaction.internal.c.a.i.internal.png;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RowSink;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.c.a.i.internal.filters.PredictorEncoder;
import com.belvovio.redaction.internal.c.a.i.internal.helpers.TypeHelper;
import com.belvovio.redaction.internal.c.a.i.internal.pngformat.ImageInfo;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 Applies bit packing on pixels with less than 8 bits
 */
public class BitPackingEncoder implements RowSink
{
	private final PredictorEncoder sink;
	private final ImageInfo settings;
	/**
	 * Largest value of the target depth, e.g. 3 for bit depth 2; being a double, it makes the
	 * scaling in writeRow floating point.
	 */
	private final double targetMax;
	private final int sourceMax;
	private final BitBuffer bitBuffer;

	public BitPackingEncoder(ImageInfo header, PredictorEncoder sink)
	{
		this.settings = header;
		this.sink = sink;
		this.targetMax = (1 << (header.getBitDepth() & 0xFF)) - 1;

		// Palette images (colour type 3) scale from the highest palette index, so a 16-entry
		// palette at depth 4 maps 15 to 15 unchanged; other types scale from 255.
		if (this.settings.getColorType() == 3)
			this.sourceMax = this.settings.getPalette().getCount() - 1;
		else
			this.sourceMax = Byte.MAX_VALUE + 128;

		// Holds one packed row of width times bit depth bits, e.g. 20 bits for width 10 at depth
		// 2.
		this.bitBuffer = new BitBuffer(BitStream.bytesForBits((int)((header.getWidth() & 0xFFFFFFFFL) * (header.getBitDepth() & 0xFF))));
	}

	/**
	 Writes rectangle to sink and applies bit packing.

	 <p><b>rect</b> the rectangle to be write
	 <p><b>data</b> the data to be write
	 <p><b>start</b> the start point of data
	 <p><b>end</b> the end point of data</p>
	*/
	@Override
	public void writeRow(Rectangle2 rect, byte[] data, Point2 start, Point2 end) {
		Rectangle2 bounds = rect;
		byte[] samples = data;

		BitPackingEncoder sink = this;
		int y = bounds.getY();
		BitBuffer buffer = this.bitBuffer;
		Iterator iterator = new Iterator<byte[]>() {
            private final int height = bounds.getHeight();
            private final int width = bounds.getWidth();
            // Starts one row before zero so the first hasNext moves it to 0; hasNext advances the
            // state, so it must run once before each next.
            private int offset = -width;
            private int row = -1;

			@Override
			public byte[] next() {
				if (offset < 0)
					throw new NoSuchElementException();

				int x;
				for (x = 0; x < width; x++) {
					int value = samples[offset + x] & 0xFF;
					// Rescales with rounding: at depth 2, byte 200 from a 0..255 source gives
					// 200*3/255 + 0.5 = 2.85, written as 2.
					writeBits((int) (value * sink.targetMax / sink.sourceMax + 0.5), sink.settings.getBitDepth() & 0xFF, buffer);
				}

				// Seven zero bits push out a partial last byte, padding the row to a byte
				// boundary; if the row already ends on a boundary nothing is emitted and reset
				// drops the padding.
				writeBits(0, 7, buffer);
				// Clears only the write position and bit state; the returned array still holds the
				// packed row.
				buffer.reset();
				return buffer.getBytes();
			}

			@Override
			public boolean hasNext() {
				this.row++;
				if (this.row >= this.height) {
					this.offset = -1;
					return false;
				}

				this.offset += this.width;
				return true;
			}
		};

		while (iterator.hasNext()) {
			byte[] pixel = (byte[]) iterator.next();
			Rectangle2 slice = new Rectangle2(rect.getX(), y++, rect.getWidth(), 1);
			this.sink.writeRow(slice, pixel, slice.getStartPoint(), slice.getEndPoint());
		}
	}

	/**
	 Writes rectangle to sink and applies bit packing.

	 <p><b>rect</b> the rectangle to be write
	 <p><b>data</b> the data to be write
	 <p><b>start</b> the start point of data
	 <p><b>end</b> the end point of data</p>
	*/
	@Override
	public void writeRow(Rectangle2 rect, byte[] data, Point2 start, Point2 end, LoadOptions2 filter)
	{
		this.writeRow(rect.copy(), data, start.copy(), end.copy());
	}

	//region bit writing

	private static void writeBits(int data, int size, BitBuffer dest)
	{
		if (size == 0)
			throw new IndexOutOfRangeException("size");

		int inData = data;
		// Pending bits sit left-aligned from bit 23 of bitAccumulator: with none pending, value 3
		// in 2 bits leaves 0xC00000 and emits nothing until 8 bits have gathered.
		int inSize = dest.bitCount;
		inData &= (1 << size) - 1;

		inSize += size;
		inData <<= 24 - inSize;

		inData |= dest.bitAccumulator;
		// Each full byte is taken from bits 23..16; bits shifted above bit 23 are cut off by the
		// mask.
		for (; inSize >= 8; inSize -= 8, inData <<= 8)
			dest.writeByte((byte) ((inData >> 16) & 0xFF));

		dest.bitAccumulator = inData;
		dest.bitCount = inSize;
	}

	//endregion

	private static class BitBuffer {
		private final byte[] buffer;
		private int position;
		private int bitAccumulator;
		private int bitCount;

		public BitBuffer(int size) {
			this.buffer = new byte[size];
		}

		public final byte[] getBytes() {
			return this.buffer;
		}

		public final void writeByte(byte value) {
			this.buffer[this.position++] = value;
		}

		public final void reset() {
			this.bitAccumulator = 0;
			this.bitCount = 0;
			this.position = 0;
		}
	}
}

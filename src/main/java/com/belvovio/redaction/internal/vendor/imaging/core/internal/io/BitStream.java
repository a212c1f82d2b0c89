/*
 * Presents a byte array as a read-only stream whose length, position and seek offsets all count
 * bits, not bytes. readBits returns up to eight bits at a time, most significant bit first, and
 * readByte and readBitRange both build on it. readBitRange also copies whole bytes directly when
 * the source and destination bit offsets line up. Writing and setting the length throw.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.io;

import com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.common.MathUtils;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.helpers.EnumHelper;
import com.belvovio.redaction.internal.vendor.imaging.core.system.io.Stream;

public class BitStream extends Stream {
	private byte[] buffer;
	private long bitLength;
	private long bitPosition;

	public BitStream(byte[] buffer) {
		this.buffer = buffer;
		// The length is eight bits per byte; setBuffer recomputes it and resets the position to 0.
		bitLength = buffer.length * 8L;
	}

	public final byte[] getBuffer() {
		return this.buffer;
	}

	public final void setBuffer(byte[] value) {
		this.buffer = value;
		bitPosition = 0L;
		bitLength = value.length * 8L;
	}

	public static int bytesForBits(int bits) {
		return (int) bytesForBitsLong(bits);
	}

	/**
	 * Rounds up to whole bytes: 9 bits gives 2, 8 gives 1, and 0 gives 0.
	 */
	public static long bytesForBitsLong(long bits) {
		return (bits + 7L) / 8L;
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public boolean canSeek() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	@Override
	public long getLength() {
		return bitLength;
	}

	@Override
	public void setLength(long value) {
		throw new InvalidArgumentException("BitStream does not support setting length.");
	}

	@Override
	public long getPosition() {
		return bitPosition;
	}

	@Override
	public void setPosition(long value) {
		// Valid positions run from 0 to bitLength inclusive, counted in bits.
		if (value < 0L || value > bitLength) {
			throw new IndexOutOfRangeException("value");
		}

		bitPosition = value;
	}

	@Override
	public void flush() {
	}

	public final int readBits(int count) {
		long start = bitPosition;
		// The count is capped at 8 and at the bits left, so fewer bits than asked may come back; a
		// zero or negative cap returns -1.
		int c = (int) MathUtils.min(bitLength - start, MathUtils.min(count, 8));
		if (c <= 0) {
			return -1;
		}

		// For example, with bytes 10110100 11000000, position 6 and count 4, the value spans two
		// bytes. The 16-bit word is shifted right by 16 - 6 - 4 = 6 and masked to 4 bits, giving
		// 0011 = 3.
		int index = (int) (start / 8);
		int startPos = (int) (start % 8);
		int mask = (1 << c) - 1;
		int result;

		if (8 - startPos >= c) {
			// Value might be fully contained in the first byte.
			result = ((int) buffer[index] & 0x000000FF) >> 8 - startPos - c & mask;
		} else {
			// Value must be read from two bytes.
			result = ((((int) buffer[index] & 0x000000FF) << 8) | ((int) buffer[index + 1] & 0x000000FF)) >> 16 - startPos - c & mask;
		}

		// The position advances by the bits actually read, not by the requested count.
		bitPosition += c;
		return result;
	}

	@Override
	public int readByte() {
		// Reads eight bits from the current bit position, which need not fall on a byte boundary.
		return readBits(8);
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		// The offset and count are passed on as a bit offset and a bit count, and the return value
		// is the number of bits read.
		return (int) readBitRange(buffer, offset, count);
	}

	/**
	 * Results are ORed into the destination, so its target bits should be zero beforehand. The bit
	 * count is clamped to the bits left, and the position ends at the start plus that count.
	 */
	public final long readBitRange(byte[] buffer, long destOffset, long bitCount) {
		long srcStart = this.bitPosition;
		long srcOffset = srcStart % 8;
		long dstOffset = destOffset % 8;
		long dstByteOffset = destOffset / 8;

		bitCount = MathUtils.min(this.bitLength - this.bitPosition, bitCount);
		final long srcEnd = srcStart + bitCount;
		final long totalBits = bitCount;

		int dstIndex = (int) dstByteOffset;

		// Write a partial head byte if destOffset is not byte-aligned.
		if (dstOffset > 0) {
			int headPart = (int) MathUtils.min(8 - dstOffset, bitCount);

			buffer[dstIndex++] |= (byte) (headPart > 0 ? readBits(headPart) << (int) (8 - dstOffset - headPart) : 0);

			srcStart += headPart;
			destOffset += headPart;
			bitCount -= headPart;
		}

		int bulkBits = (int) (bitCount - bitCount % 8);
		// The offsets were equal before the head step and both moved by the same amount, so the
		// source is byte-aligned too and whole bytes can be copied at once.
		if (srcOffset == dstOffset)
		{
			// Matching bit offsets: copy whole bytes directly.
			System.arraycopy(this.buffer, (int) (srcStart / 8), buffer, dstIndex, (bulkBits / 8));
			this.setPosition(bitPosition + bulkBits);
		} else {
			// Differing bit offsets: read byte by byte.
			long end = dstIndex + bulkBits / 8;
			for (int pos = dstIndex; pos < end; pos++) {
				buffer[pos] |= (byte) readByte();
			}
		}

		destOffset += bulkBits;

		// We might have a partial tail byte at this point we need to read in.
		int lastByteBits = (int) (bitCount - bulkBits);
		if (lastByteBits > 0) {
			// The remaining bits go into the high end of the last destination byte.
			buffer[(int) (destOffset / 8)] |= (byte) (readBits(lastByteBits) << 8 - lastByteBits);
		}

		this.setPosition(srcEnd);

		return totalBits;
	}

	@Override
	public long seek(long offset, int origin) {
		final long pos;
		// Origins 0, 1 and 2 measure from the start, the current position and the end, all in
		// bits; setPosition then rejects any result outside the stream.
		switch (origin) {
			case 0:
				pos = offset;
				break;
			case 1:
				pos = this.bitPosition + offset;
				break;
			case 2:
				pos = this.bitLength + offset;
				break;
			default:
				throw new IndexOutOfRangeException(EnumHelper.getName(EnumHelper.class, origin));
		}

		this.setPosition(pos);
		return pos;
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		throw new InvalidArgumentException("BitStream does not support writing.");
	}
}

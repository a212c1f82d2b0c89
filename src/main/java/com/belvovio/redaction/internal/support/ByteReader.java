package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.internal.io.BinaryReader;
import com.belvovio.redaction.internal.core.api.shared.internal.io.RenderOptions;

/**
 * Provides methods of reading raw data from byte array.
 *
 */
public class ByteReader {

	/**
	 * Gets the buffer.
	 *
	 * @return the underlying buffer.
	 */
	public final RenderOptions getBuffer() {
		return reader.getBuffer();
	}

	/**
	 * The byte reader.
	 */
	private BinaryReader reader;

	/**
	 * Prevents a default instance of the {@link ByteReader} class from being created.
	 */
	private ByteReader() {
	}

	/**
	 * Initializes a new instance of the {@link ByteReader} class.
	 *
	 * @param buffer the buffer.
	 */
	public ByteReader(RenderOptions buffer) {
		this.reader = new BinaryReader(buffer);
	}

	/**
	 * Reads the integer number from byte array.
	 *
	 * @return the integer read from buffer.
	 */
	public final int readInt() {
		// Mirrors ByteSink.writeInt, so a value written there reads back unchanged.
		return ByteOrderUtil.reverseInt(reader.readInt32());
	}

	/**
	 * Reads the long integer number from byte array.
	 *
	 * @return the long integer read from buffer.
	 */
	public final long readLong() {
		// Consumes 4 bytes, not 8, matching ByteSink.writeLong. The result always lies in 0 to
		// 0xFFFFFFFF.
		return ByteOrderUtil.reverseLong(reader.readUInt32());
	}

	/**
	 * Reads the short integer number from byte array.
	 *
	 * @return the short integer read from buffer.
	 */
	public final short readShort() {
		return ByteOrderUtil.reverseShort(reader.readInt16());
	}

	/**
	 * Reads the unsigned integer number from byte array.
	 *
	 * @return the unsigned integer read from buffer.
	 */
	public final int readUnsignedShort() {
		// The result lies in 0 to 65535, with no sign extension.
		return ByteOrderUtil.reverseUnsignedShort(reader.readUInt16());
	}

	/**
	 * Reads the byte integer number from byte array.
	 *
	 * @return the byte integer read from buffer.
	 */
	public final byte readByte() {
		return reader.readByte();
	}

	/**
	 * Reads the bytes from buffer.
	 *
	 * @param count the count.
	 * @return bytes read.
	 */
	public final byte[] readBytes(int count) {
		return reader.readBytes(count);
	}

	/**
	 * Reads the char array from byte array.
	 *
	 * @param size the array size.
	 * @return the char array read from buffer.
	 */
	public final char[] readChars(int size) {
		char[] result = new char[size];
		for (int index = 0; index < result.length; index++) {
			// One byte per char, masked to 0 to 255, so byte 0xE9 becomes char U+00E9 rather than
			// a negative value.
			result[index] = (char) (reader.readByte() & 0x00FF);
		}
		return result;
	}
}

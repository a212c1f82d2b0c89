package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.internal.io.BinaryWriter;
import com.belvovio.redaction.internal.core.api.shared.internal.io.RenderOptions;

/**
 * Provides methods of sinking raw data to byte array.
 *
 */
public class ByteSink {

	/**
	 * Gets the buffer.
	 *
	 * @return the underlying buffer.
	 */
	public final RenderOptions getBuffer() {
		return writer.getBuffer();
	}

	/**
	 * Underlying byte writer.
	 */
	private final BinaryWriter writer;

	/**
	 * Initializes a new instance of the {@link ByteSink} class.
	 *
	 * @param perform_DynamicPool the buffer to write to.
	 */
	public ByteSink(RenderOptions perform_DynamicPool) {
		this.writer = new BinaryWriter(perform_DynamicPool);
	}

	/**
	 * Writes integer number to byte array with its byte order reversed.
	 *
	 * @param value the value.
	 */
	public final void writeInt(int value) {
		// Reversing before writeInt32 swaps the byte order the writer would otherwise produce.
		// ByteReader.readInt undoes it.
		this.writer.writeInt32(ByteOrderUtil.reverseInt(value));
	}

	/**
	 * Writes the low 32 bits of a long number to byte array with their byte order reversed.
	 *
	 * @param value the value.
	 */
	public final void writeLong(long value) {
		// Only 4 bytes are written, because upper bits are dropped. For example, 0x100000002L
		// writes the same bytes as writeInt(2).
		this.writer.writeInt32((int) ByteOrderUtil.reverseLong(value));
	}

	/**
	 * Writes a short integer number to byte array with its byte order reversed.
	 *
	 * @param value the value.
	 */
	public final void writeShort(int value) {
		// The cast keeps the low 16 bits only, so 0x12345 is written as 0x2345.
		this.writer.writeInt16(ByteOrderUtil.reverseShort((short) value));

	}

	/**
	 * Writes a byte integer number to byte array.
	 *
	 * @param b the byte value.
	 */
	public final void writeByte(byte b) {
		this.writer.writeByte(b);
	}

	/**
	 * Writes bytes array into buffer.
	 *
	 * @param b          the bytes.
	 * @param startIndex the start index.
	 * @param count      the count.
	 */
	public final void writeBytes(byte[] b, int startIndex, int count) {
		this.writer.write(b, startIndex, count);
	}
}

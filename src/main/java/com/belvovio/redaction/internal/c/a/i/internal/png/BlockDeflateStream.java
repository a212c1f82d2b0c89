package com.belvovio.redaction.internal.c.a.i.internal.png;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.BufferHelper;
import com.belvovio.redaction.internal.c.a.i.internal.checksum.CrcCalculator;
import com.belvovio.redaction.internal.c.a.i.internal.helpers.TypeHelper;
import com.belvovio.redaction.internal.c.a.i.internal.pngformat.DataStream;
import com.belvovio.redaction.internal.c.a.i.internal.state.StateCapable;
import com.belvovio.redaction.internal.c.a.i.system.io.ImageStream;

/**
 Block deflate stream.

*/
public class BlockDeflateStream extends ImageStream implements StateCapable
{
	private final DataStream baseStream;
	/**
	 * Holds the 4-byte chunk type plus at most 32767 data bytes: 4 + 32767 = 32771.
	 */
	private final byte[] blockBuffer = new byte[32 * 1024 + 3];
	private final long startPosition;
	private int bufferedCount = 0;
	private long maxPosition;
	private boolean dirty;

	/**
	 Creates new instance of BlockDeflateStream
	 @param baseStream the underlying stream
	*/
	public BlockDeflateStream(DataStream baseStream)
	{
		this.baseStream = baseStream;
		this.startPosition = baseStream.getPosition();
		this.maxPosition = 0;
		this.dirty = false;
	}

	/**
	 Gets a value indicating whether the current stream supports reading.

	*/
	@Override
	public boolean canRead()
	{
		return this.baseStream.canRead();
	}

	/**
	 Gets a value indicating whether the current stream supports seeking.

	*/
	@Override
	public boolean canSeek()
	{
		return this.baseStream.canSeek();
	}

	/**
	 Gets a value indicating whether the current stream supports writing.

	*/
	@Override
	public boolean canWrite()
	{
		return this.baseStream.canWrite();
	}

	/**
	 Gets the length in bytes of the stream.

	*/
	@Override
	public long getLength()
	{
		return this.baseStream.getLength();
	}

	/**
	 Gets the position within the current stream.

	*/
	@Override
	public long getPosition()
	{
		// On the base stream each full block takes 32779 bytes: 4 length, 4 type, 32767 data and 4
		// CRC. The position removes 12 overhead bytes per full block, and 8 more when a block is
		// partly present.
		long rawPos = (this.baseStream.getPosition() + this.bufferedCount) - this.startPosition;
		// Example: rawPos 32887 is one full block with remainder 108, giving 32887 - 12 - 8 =
		// 32867.
		long position = rawPos - rawPos / 32779L * 12L;
		if (rawPos % 32779L > 0L)
			position -= 8L;
		return position;
	}

	/**
	 Sets the position within the current stream.

	*/
	@Override
	public void setPosition(long value)
	{
		// Maps a data position to the base stream by adding the 8-byte header and 12 bytes per
		// preceding 32767-byte block. For value 40000 this is start + 40000 + 8 + 12.
		long numBlocks = value / (32 * 1024 - 1);
		this.baseStream.setPosition(this.startPosition + value + 8 + numBlocks * 12);
		if (this.maxPosition < value)
			this.maxPosition = value;
	}

	/**
	 Clears all buffers for this stream and causes any buffered data to be written to the underlying device.

	*/
	@Override
	public void flush()
	{
		// flushBlock needs at least the type bytes buffered. Without this check a clean stream
		// would write a negative block length.
		if (!this.dirty)
			return;

		this.flushBlock();
		this.dirty = false;
		this.baseStream.flush();
	}

	/**
	 Sets the length of the current stream. Has no effect.

	 <p><b>value</b> The desired length of the current stream.</p>
	*/
	@Override
	public void setLength(long value)
	{
	}

	/**
	 Reading is not supported; always throws.

	 <p><b>buffer</b> An array of bytes.</p>
	 <p><b>offset</b> The zero-based byte offset in buffer at which to begin storing the data read from the current stream.</p>
	 <p><b>count</b> The maximum number of bytes to be read from the current stream.</p>
	*/
	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		throw new InvalidArgumentException();
	}

	/**
	 Writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.

	 <p><b>buffer</b> An array of bytes. This method copies count bytes from buffer to the current stream.</p>
	 <p><b>offset</b> The zero-based byte offset in buffer at which to begin copying bytes to the current stream.</p>
	 <p><b>count</b> The number of bytes to be written to the current stream.</p>
	*/
	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		// Empty writes leave the stream clean, so flush writes no empty block.
		if (count <= 0)
			return;

		this.appendBytes(buffer, offset, count);
		this.dirty = true;
	}

	/**
	 Sets the position within the current stream.

	 <p><b>offset</b> The desired position in the current stream.</p>
	 <p><b>origin</b> A value indicating the reference point from which the new position is to be obtained.</p>
	 <p>The new position within the current stream.</p>
	*/
	@Override
	public long seek(long offset, int origin)
	{
		// Origin 0 is absolute, 1 is relative to the current position, and 2 subtracts offset from
		// the length.
		switch (origin) {
			case 0:
				this.setPosition(offset);
				break;
			case 1:
				this.setPosition(this.getPosition() + offset);
				break;
			case 2:
				this.setPosition(this.getLength() - offset);
				break;
			default:
				throw new IndexOutOfRangeException("origin");
		}
		return this.getPosition();
	}

	/**
	 Gets an object representing current stream state.

	*/
	@Override
	public final Object getState()
	{
		// Only the buffered count is saved, not the buffered bytes. Restoring assumes blockBuffer
		// still holds them.
		BlockState state = new BlockState();
		state.setDirty(this.dirty);
		state.setCount(this.bufferedCount);
		state.setPosition(this.baseStream.getPosition());
		return state;
	}

	/**
	 Sets the stream state.

	 <p><b>state</b> State to set.</p>
	*/
	@Override
	public final void setState(Object value)
	{
		BlockState state = TypeHelper.tryCast(value, BlockState.class);
		if (state == null)
			return;

		this.dirty = state.getDirty();
		this.bufferedCount = state.getCount();
		this.baseStream.setPosition(state.getPosition2());
	}

	private void flushBlock()
	{
		final int maxBlock = (32 * 1024) - 1;
		// The length field counts data bytes only, and the CRC covers type plus data, as in a PNG
		// chunk.
		int blockSize = Math.min(maxBlock, this.bufferedCount - 4);
		this.baseStream.writeInt(blockSize);
		this.baseStream.write(this.blockBuffer, 0, blockSize + 4);

		int crc = CrcCalculator.compute(this.blockBuffer, blockSize + 4);
		this.baseStream.writeInt(crc);
		this.bufferedCount = 0;
	}

	private void appendBytes(byte[] buffer, int offset, int count)
	{
		// A new block starts with the IDAT type on the first append after a flush.
		if (this.bufferedCount == 0) {
			// chunk type "IDAT"
			BufferHelper.writeInt32(0x49444154L, this.blockBuffer, 0);
			this.bufferedCount = 4;
		}

		// An oversized write fills the block to capacity, flushes it, then appends the rest,
		// recursing again if it exceeds another block. When the block is exactly full, toWrite is
		// 0 and only the flush happens.
		if (count + this.bufferedCount > blockBuffer.length) {
			int toWrite = blockBuffer.length - this.bufferedCount;
			this.appendBytes(buffer, offset, toWrite);
			this.flushBlock();
			this.appendBytes(buffer, offset + toWrite, count - toWrite);
		}
		else {
			System.arraycopy(buffer, offset, this.blockBuffer, this.bufferedCount, count);
			this.bufferedCount += count;
		}
	}

	private static class BlockState {
		private int count;
		private long position;
		private boolean isDirty;

		public final int getCount() {
			return count;
		}

		public final void setCount(int count) {
			this.count = count;
		}

		public final long getPosition2() {
			return position;
		}

		public final void setPosition(long position) {
			this.position = position;
		}

		public final boolean getDirty() {
			return isDirty;
		}

		public final void setDirty(boolean isDirty) {
			this.isDirty = isDirty;
		}
	}
}

/*
 * Holds an in-memory stream as a list of fixed-size byte arrays, 32768 bytes each unless another
 * size is given, so growing the stream adds arrays instead of copying one large buffer. Position
 * and length are tracked apart from the allocated chunks. ensureCapacity adds zeroed chunks up to
 * the needed size, locateChunk maps a byte position to a chunk and an offset, and read and write
 * loop across chunk boundaries. After dispose, the can-members report false and the read, write,
 * seek, length and position members throw ObjectDisposedException.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.io;

import com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.IO.IOException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.ObjectDisposedException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.common.MathUtils;
import com.belvovio.redaction.internal.vendor.imaging.core.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.vendor.imaging.core.system.io.Stream;

public final class MemoryChunkStream extends Stream {
	private final int chunkSize;
	private final GenericList<byte[]> chunks = new GenericList<byte[]>();
	private long length;
	private long position;
	private boolean disposed;
	private final byte[] singleByte = new byte[1];

	public MemoryChunkStream() {
		this(32768);
	}

	public MemoryChunkStream(int chunkSizeBytes) {
		if (chunkSizeBytes <= 0) {
			throw new IndexOutOfRangeException("chunkSize");
		}

		this.chunkSize = chunkSizeBytes;
	}

	/**
	 * Rejects a null buffer, an offset beyond its end, and a count that runs past the end.
	 */
	private static void validateBufferArgs(byte[] buffer, int offset, int count) {
		if (buffer == null) {
			throw new ArgumentNullException("buffer");
		}

		if (offset > buffer.length) {
			throw new IndexOutOfRangeException("offset");
		}

		if (count > (buffer.length - offset)) {
			throw new IndexOutOfRangeException("count");
		}
	}

	@Override
	public boolean canRead() {
		return !disposed;
	}

	@Override
	public boolean canSeek() {
		return !disposed;
	}

	@Override
	public boolean canWrite() {
		return !disposed;
	}

	@Override
	public long getLength() {
		checkNotDisposed();
		return length;
	}

	@Override
	public void setLength(long value) {
		checkNotDisposed();
		if (value < 0) throw new IndexOutOfRangeException("value");

		// Growing allocates chunks first. Shrinking keeps the chunks but zeroes the bytes past the
		// new length, so a later growth reads zeros there rather than old data.
		ensureCapacity(value);
		if (value < this.length) clearRange(value, this.length);
		this.length = value;

		// If the stream is resized smaller, we need to move the current
		// position backwards to not be out of range.
		if (this.position > value) this.position = value;
	}

	@Override
	public long getPosition() {
		checkNotDisposed();
		return position;
	}

	@Override
	public void setPosition(long value) {
		seek(value, 0);
	}

	@Override
	public void flush() {
		checkNotDisposed();
	}

	@Override
	public int readByte() {
		// The byte is masked to 0..255 so that -1 signals only the end of the stream.
		return read(this.singleByte, 0, 1) == 1 ? singleByte[0] & 0xff : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		checkNotDisposed();
		validateBufferArgs(buffer, offset, count);

		long pos = this.position;
		// Reads stop at the length; with the position at or past the end this is zero or negative,
		// so 0 is returned and the position stays put.
		int cb = (int) Math.min(count, this.length - pos);
		int totalHandled = 0;
		byte[][] chunk = new byte[1][];
		int[] start = new int[1];

		while (cb > 0) {
			locateChunk(pos, chunk, start);

			// Each pass copies only up to the end of the current chunk; with a chunk size of 4 and
			// position 6, data comes from chunk 1 at offset 2.
			int cbChunk = Math.min(cb, chunk[0].length - start[0]);
			System.arraycopy(chunk[0], start[0], buffer, offset, cbChunk);
			cb -= cbChunk;
			offset += cbChunk;
			totalHandled += cbChunk;
			pos += cbChunk;
		}

		this.position = pos;
		return totalHandled;
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		checkNotDisposed();
		validateBufferArgs(buffer, offset, count);

		long pos = this.position;
		long end = pos + count;
		// Capacity is ensured up to the end before copying, so locateChunk always finds an
		// allocated chunk; a write after seeking past the end leaves the gap reading as zeros.
		ensureCapacity(end);

		int cb = count;
		byte[][] chunk = new byte[1][];
		int[] start = new int[1];

		while (cb > 0) {
			locateChunk(pos, chunk, start);

			int cbChunk = MathUtils.min(cb, chunk[0].length - start[0]);
			System.arraycopy(buffer, offset, chunk[0], start[0], cbChunk);
			offset += cbChunk;
			cb -= cbChunk;
			pos += cbChunk;
		}

		this.position = pos;
		// The length only grows here; overwriting bytes inside the existing data leaves it
		// unchanged.
		this.length = Math.max(this.length, end);
	}

	@Override
	public long seek(long offset, int origin) {
		checkNotDisposed();
		long pos;

		switch (origin) {
			case 0:
				pos = offset;
				break;
			case 1:
				pos = (this.position + offset);
				break;
			case 2:
				pos = (getLength() + offset);
				break;
			default:
				throw new IndexOutOfRangeException("origin");
		}

		// Seeking past the end is allowed; only a negative target fails.
		if (pos < 0) {
			throw new IOException("Attempted to seek before beginning of stream.");
		}

		this.position = pos;
		return pos;
	}

	@Override
	protected void dispose(boolean disposing) {
		// A second dispose returns at once.
		if (disposed) {
			return;
		}
		chunks.clear();
		disposed = true;
		super.dispose(disposing);
	}

	private void ensureCapacity(long value) {
		int size = this.chunkSize;
		// The chunk count is the byte size divided by the chunk size, rounded up: 70000 bytes with
		// 32768-byte chunks needs 3. Chunks are never removed.
		int expectedChunkCount = com.belvovio.redaction.internal.vendor.imaging.core.internal.conversion.TypeHelper.toInt(MathUtils.ceil(value / (double) size));

		while (chunks.size() < expectedChunkCount) {
			chunks.addItem(new byte[size]);
		}
	}

	private void clearRange(long from, long to) {
		byte[][] chunk = new byte[1][];
		int[] start = new int[1];
		while (from < to) {
			locateChunk(from, chunk, start);
			int cb = (int) Math.min(to - from, chunk[0].length - start[0]);
			java.util.Arrays.fill(chunk[0], start[0], start[0] + cb, (byte) 0);
			from += cb;
		}
	}

	private void locateChunk(long position, byte[][] chunk, int[] start) {
		// Position 40000 with 32768-byte chunks maps to chunk 1 at offset 7232; the one-element
		// arrays act as out parameters.
		int idx = (int) (position / this.chunkSize);
		chunk[0] = chunks.get(idx);
		start[0] = (int) (position % this.chunkSize);
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new ObjectDisposedException("MemoryChunkStream");
		}
	}
}

/*
 * Presents a list of data chunks as one read-only, seekable stream whose bytes are the chunks'
 * payloads laid end to end. The constructor records each chunk as a Segment holding its start and
 * inclusive end offset in the joined stream. Reads find the segment that covers the current
 * position and copy from that chunk's own stream, starting at its data offset, and continue into
 * later segments as needed. The joined stream's position is its only changing state.
 * openSyncStream wraps the result as an InputStream.
 */
package com.belvovio.redaction.internal.imaging.internal.concat;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.imaging.internal.adapters.StreamInputAdapter;
import com.belvovio.redaction.internal.imaging.internal.chunks.DataChunk;
import com.belvovio.redaction.internal.imaging.internal.common.MathUtils;
import com.belvovio.redaction.internal.imaging.internal.common.ObjectComparer;
import com.belvovio.redaction.internal.imaging.internal.runtime.Operators;
import com.belvovio.redaction.internal.c.a.i.internal.streams.SubStream;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts.SyncRootProvider;
import com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.imaging.system.io.Stream;

import java.io.InputStream;
import java.util.List;

public class ConcatenatedStream extends Stream {
	/**
	 * Kept in chunk order with touching ranges, so a position matches at most one segment with a
	 * non-zero length.
	 */
	private final GenericList<Segment> segments = new GenericList<Segment>();
	private final long length;
	private long position;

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
		return this.length;
	}

	@Override
	public long getPosition() {
		return this.position;
	}

	@Override
	public void setPosition(long value) {
		if (value < 0 || value > this.getLength())
			throw new IndexOutOfRangeException("value");

		this.position = value;
	}

	/**
	 * Chunks of lengths 10 and 5 give segments [0,9] and [10,14] and a total length of 15.
	 */
	public ConcatenatedStream(List<DataChunk> parts) {
		long offset = 0;
		for (DataChunk part : parts) {
			this.segments.addItem(new Segment(offset, part));
			offset += (long) part.getLength();
		}

		this.length = offset;
	}

	public static InputStream openSyncStream(List<DataChunk> parts) {
		ConcatenatedStream cs = new ConcatenatedStream(parts);
		Object obj = null;
		// If the first chunk's stream offers a sync root, that object goes to the SubStream;
		// otherwise the SubStream gets null.
		SyncRootProvider syncRootProvider =
				Operators
						.safeCast((Object) cs.segments.getItem(0).getPart().getStream(), SyncRootProvider.class);
		if (syncRootProvider != null)
			obj = syncRootProvider.getSyncRoot();

		SubStream ss = new SubStream(cs, obj);
		return new StreamInputAdapter(ss.toStream());
	}

	@Override
	public void flush() {
	}

	@Override
	public int readByte() {
		long pos = this.position;
		// At position == length no segment covers the position, so the end of the stream returns
		// -1.
		Segment seg = findSegment(pos);
		if (seg == null)
			return -1;

		int value = seg.readByteAt(pos);
		this.setPosition(this.getPosition() + 1);
		return value;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		long pos = this.position;
		// Clamps the request to what remains. With length 15, position 8 and count 10, this gives
		// 7: bytes 8–9 from the first segment and 10–14 from the second.
		int readBytes = (int) MathUtils.min(count, this.length - pos);
		if (readBytes <= 0)
			return 0;

		for (int i = 0; i < readBytes;) {
			long currentPosition = pos + i;
			Segment seg = findSegment(currentPosition);
			if (seg == null)
				break;

			int segLength = seg.readInto(currentPosition, buffer, offset, readBytes - i);
			// A short read from a chunk stream ends the loop, and readBytes shrinks to what was
			// really copied, so the position moves only that far.
			if (segLength <= 0) {
				readBytes = i;
				break;
			}

			offset += segLength;
			i += segLength;
		}

		this.setPosition(this.getPosition() + readBytes);
		return readBytes;
	}

	@Override
	public long seek(long offset, int loc) {
		// setPosition checks every result against 0..length, so an offset from the end must lie
		// between -length and 0.
		switch (loc) {
			case 0: // from the beginning
				this.setPosition(offset);
				break;
			case 1: // from the current position
				this.setPosition(this.getPosition() + offset);
				break;
			case 2: // from the end
				this.setPosition(this.getLength() + offset);
				break;
			default:
				throw new InvalidArgumentException("Unknown seek origin: " + loc);
		}

		return this.getPosition();
	}

	@Override
	public void setLength(long value) {
		throw new InvalidArgumentException();
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		throw new InvalidArgumentException();
	}

	private Segment findSegment(final long pos) {
		return this.segments.find(new ObjectComparer() {
			public boolean contains(Segment o) {
				// The end is inclusive. A zero-length chunk has end = start - 1, so it never
				// matches and is skipped.
				return pos >= o.getStart() && pos <= o.getEnd();
			}

			@Override
			public boolean matches(Object o) {
				return contains((Segment) o);
			}
		});
	}

	private static class Segment {
		private final long end;
		private final long start;
		private final DataChunk part;

		public final long getStart() {
			return this.start;
		}

		public final long getEnd() {
			return this.end;
		}

		public final DataChunk getPart() {
			return this.part;
		}

		public Segment(long start, DataChunk part) {
			this.start = start;
			this.end = start + part.getLength() - 1;
			this.part = part;
		}

		public final int readInto(long position, byte[] buffer, int offset, int count) {
			// Turns the absolute position into an offset inside this chunk and returns 0 when the
			// position falls outside the segment.
			long start = position - this.start;
			if (start < 0 || position > this.end)
				return 0;

			DataChunk partCopy = this.part;
			// Copies no further than the end of this chunk, so any rest of the request is served
			// by the next segment.
			int readBytes = (int) MathUtils.min(count, partCopy.getLength() - start);
			long pos = start + partCopy.getDataOffset();
			Stream stream = partCopy.getStream();
			// Sets the chunk stream's position on every call, because other reads may have moved
			// that stream.
			stream.setPosition(pos);
			int total = 0;
			// A single read may return fewer bytes than asked, so the loop repeats until the
			// clamped count is filled or the stream returns nothing.
			while (total < readBytes) {
				int n = stream.read(buffer, offset + total, readBytes - total);
				if (n <= 0)
					break;

				total += n;
			}

			return total;
		}

		/**
		 * A one-byte scratch buffer, reused by every readByteAt call on this segment.
		 */
		private final byte[] buffer = new byte[1];

		public final int readByteAt(long position) {
			int readBytes;
			byte[] bufferCopy = this.buffer;

			readBytes = this.readInto(position, bufferCopy, 0, 1);
			if (readBytes > 0)
				return bufferCopy[0] & 0xff;

			return -1;
		}
	}
}

/*
 * Buffers data in a MemoryChunkStream until a write or setLength would make it longer than the
 * memory limit. At that point it copies everything into a LockedFileStream at a temporary path and
 * sends all further calls there. activeStream picks the memory stream while it exists and the file
 * stream after it is discarded, so every delegating member follows the switch. The move to the
 * file happens at most once.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.io;

import com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts.SyncRootProvider;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.helpers.PathUtils;
import com.belvovio.redaction.internal.c.a.i.internal.streams.LockedFileStream;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.util.StreamUtils;
import com.belvovio.redaction.internal.vendor.imaging.core.system.io.Stream;

public final class SpillOverStream extends Stream implements SyncRootProvider {
	private final long memoryLimit;
	private final String tempFilePath;
	private MemoryChunkStream memoryStream = new MemoryChunkStream();
	private LockedFileStream fileStream;
    private boolean disposed;

	/**
	 * Field initializers run in order, so this is the first memory stream; it stays the sync root
	 * even after a spill disposes that stream.
	 */
	private final Object syncRoot = memoryStream;
	
	public SpillOverStream(int memoryLimitBytes) {
		this(memoryLimitBytes, null);
	}

	public SpillOverStream(int memoryLimitBytes, String tempPath) {
		if (memoryLimitBytes <= 0) {
			throw new com.belvovio.redaction.internal.vendor.imaging.core.internal.Exceptions.IndexOutOfRangeException("memoryLimitBytes", "Must be greater than 0.");
		}

		this.memoryLimit = memoryLimitBytes;

		if (tempPath == null) {
			tempPath = PathUtils.getTempPath();
		}

		// The path is fixed here, but the file is created only when a spill occurs.
		this.tempFilePath = PathUtils.combine(tempPath, PathUtils.getRandomFileName());
	}

	@Override
	public boolean canRead() {
		return activeStream().canRead();
	}

	@Override
	public boolean canSeek() {
		return activeStream().canSeek();
	}

	@Override
	public boolean canWrite() {
		return activeStream().canWrite();
	}

	@Override
	public long getLength() {
		return activeStream().getLength();
	}

	@Override
	public void setLength(long value) {
		// The spill check runs before the resize, so a length above the limit is applied to the
		// file stream.
		spillToFileIfNeeded(value);
		activeStream().setLength(value);
	}

	@Override
	public long getPosition() {
		return activeStream().getPosition();
	}

	@Override
	public void setPosition(long value) {
		activeStream().setPosition(value);
	}

	private Stream activeStream() {
		Stream memoryStream = (Stream) this.memoryStream;
		return memoryStream != null ? memoryStream : this.fileStream;
	}

	@Override
	public void flush() {
		activeStream().flush();
	}

	@Override
	public int readByte() {
		return activeStream().readByte();
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		return activeStream().read(buffer, offset, count);
	}

	@Override
	public long seek(long offset, int origin) {
		return activeStream().seek(offset, origin);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		// Checked before writing, against the end position this write would reach. With a limit of
		// 1000, position 900 and 200 bytes, the end of 1100 exceeds the limit and the data goes to
		// the file; an end of exactly 1000 stays in memory.
		spillToFileIfNeeded(activeStream().getPosition() + count);
		activeStream().write(buffer, offset, count);
	}

    @Override
    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }
        // Only the stream in use is disposed; after a spill, the memory stream has already been
        // disposed.
        activeStream().dispose();
        disposed = true;
        super.dispose(disposing);
    }

	private void spillToFileIfNeeded(long length) {
		if (this.fileStream == null && length > this.memoryLimit) {
			this.fileStream = new LockedFileStream(this.tempFilePath);

			MemoryChunkStream memoryStream = this.memoryStream;
			long pos = memoryStream.getPosition();
			// Rewinds so the copy starts from the first byte; afterwards the file position is set
			// back to where the memory stream was.
			memoryStream.setPosition(0);

			StreamUtils.copy(memoryStream, this.fileStream);

			this.fileStream.setPosition(pos);
			memoryStream.dispose();
			// Clearing this field is what makes activeStream switch to the file stream.
			this.memoryStream = null;
		}
	}

	@Override
	public Object getSyncRoot() {
		return this.syncRoot;
	}
}

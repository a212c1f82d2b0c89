/*
 * Presents a window of another stream that starts at a fixed offset, may be capped to a length,
 * and keeps its own position. Every read and write takes the sync lock, moves the base stream to
 * position plus offset if it is elsewhere, and advances only this window's position. Several
 * windows over one base stream can therefore interleave without tracking where the base was left.
 * The lock comes from the base stream if it provides one, from the caller otherwise, or from a
 * synchronized wrapper this class creates and then owns.
 */
package com.belvovio.redaction.internal.c.a.i.internal.streams;

import com.belvovio.redaction.internal.external.vendor.imaging.internal.buffers.StreamSynchronizer;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts.SyncRootProvider;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.runtime.TypeHelper;
import com.belvovio.redaction.internal.external.vendor.imaging.system.Disposable;
import com.belvovio.redaction.internal.external.vendor.imaging.system.io.Stream;

public class SubStream extends Stream
        implements SyncRootProvider, Disposable {
    /**
     * When true, disposing closes the base stream; the constructor sets it when it creates a
     * synchronized wrapper.
     */
    private boolean ownsStream;
    private final Stream baseStream;
    private final Object syncLock;
    /**
     * Position relative to offset, independent of the base stream's own position.
     */
    private long position;
    private final long offset;
    /**
     * -1 means no cap; otherwise it is the window length used by getLength, setPosition and
     * clampCount.
     */
    private long limit = -1;

    public SubStream(Stream baseStream) {
        this(baseStream, 0L, null);
    }

    public SubStream(Stream baseStream, Object syncRoot) {
        this(baseStream, 0, syncRoot);
    }

    public SubStream(Stream baseStream, long offset, Object syncRoot) {
        SyncRootProvider syncRootProvider = TypeHelper.tryCast(baseStream, SyncRootProvider.class);

        if (syncRootProvider != null) {
            this.syncLock = syncRootProvider.getSyncRoot();
        } else if (syncRoot != null) {
            this.syncLock = syncRoot;
        } else {
            // The wrapper replaces the caller's stream, so all later access goes through it.
            baseStream = StreamSynchronizer.getInstance().synchronize(baseStream);
            this.syncLock = ((SyncRootProvider) baseStream).getSyncRoot();
            this.ownsStream = true;
        }

        this.baseStream = baseStream;
        this.offset = offset;
    }

    public SubStream(Stream baseStream, long offset, long length) {
        this(baseStream, offset, null);
        // Checked against the base length at construction: an offset of 100 and a length of 50
        // over a 120-byte base throws, since 150 exceeds 120.
        if (length < 0 || (offset + length) > baseStream.getLength()) {
            throw new IndexOutOfRangeException("length");
        }

        this.limit = length;
    }

    public void setOwnsStream(boolean value) {
        this.ownsStream = value;
    }

    @Override
    public boolean canRead() {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return this.baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength() {
        long result;
        synchronized (this.syncLock) {
            // Example: a base length of 1000, an offset of 100 and a limit of 50 give min(900, 50)
            // = 50.
            result = this.baseStream.getLength() - this.offset;
        }

        if (this.limit != -1) {
            result = Math.min(result, this.limit);
        }

        return result;
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(long value) {
        if (this.limit != -1) {
            // Only the upper bound is applied; the value is not checked against zero.
            value = Math.min(value, this.limit);
        }

        this.position = value;
    }
    
    public Stream getBaseStream() {
        return this.baseStream;
    }

    @Override
    public Object getSyncRoot() {
        return this.syncLock;
    }

    @Override
    public void flush() {
        synchronized (this.syncLock) {
            this.baseStream.flush();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        synchronized (this.syncLock) {
            // Origins 0, 1 and 2 are measured from the window start, the current position and the
            // window end.
            switch (origin) {
                case 0:
                    this.setPosition(offset);
                    break;
                case 1:
                    this.setPosition(this.position + offset);
                    break;
                case 2:
                    this.setPosition(this.getLength() + offset);
                    break;
                default:
                    throw new IndexOutOfRangeException("origin");
            }

            return this.position;
        }
    }

    @Override
    public void setLength(long value) {
        if (this.limit != -1) {
            // A capped window only moves its own cap and leaves the base stream unchanged.
            this.limit = value;
        } else {
            synchronized (this.syncLock) {
                // Without a cap the value goes to the base stream as it is, without adding offset.
                this.baseStream.setLength(value);
            }
        }
    }

    @Override
    public int readByte() {
        int result = -1;
        synchronized (this.syncLock) {
            long pos;
            int toRead = this.clampCount(1);
            Stream baseStream;
            if (toRead > 0) {
                baseStream = this.baseStream;
                pos = baseStream.getPosition();
                // Repositions the base only when something else has moved it, avoiding a seek for
                // every byte.
                if (position + this.offset != pos) {
                    baseStream.seek(position + this.offset, 0);
                }

                result = baseStream.readByte();
            }

            // Advances by one only if a byte was read; -1 signals the end and leaves the position
            // in place.
            this.setPosition(position + (result == -1 ? 0 : 1));
        }

        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int result = 0;
        synchronized (this.syncLock) {
            long baseStreamPos;
            int toRead = this.clampCount(count);
            if (toRead > 0) {
                baseStreamPos = this.baseStream.getPosition();
                if (this.position + this.offset != baseStreamPos) {
                    this.baseStream.seek(this.position + this.offset, 0);
                }

                result = this.baseStream.read(buffer, offset, toRead);
            }

            // Moves by the bytes actually read, which may be fewer than requested.
            this.setPosition(this.position + result);
        }

        return result;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        synchronized (this.syncLock) {
            long pos;
            // With a cap, bytes past the window end are dropped; without one they go to the base
            // stream and can extend it.
            int toWrite = this.clampCount(count);
            if (toWrite > 0) {
                pos = this.baseStream.getPosition();
                if (this.position + this.offset != pos) {
                    this.baseStream.seek(this.position + this.offset, 0);
                }

                this.baseStream.write(buffer, offset, toWrite);
                this.setPosition(this.position + toWrite);
            }
        }
    }

    @Override
    public void disposeResources(boolean disposing) {
        // The base stream is closed only when it is owned, so a caller's stream stays open unless
        // setOwnsStream(true) was called or a wrapper was created.
        if (disposing && this.ownsStream) {
            this.baseStream.close();
        }

        super.disposeResources(disposing);
    }

    /**
     * Negative counts throw; with a cap the count is cut to the bytes left, so a length of 50 and
     * a position of 45 turn a request for 10 into 5. Without a cap the count is returned
     * unchanged.
     */
    private int clampCount(int count) {
        if (count < 0) {
            throw new IndexOutOfRangeException("required", "Negative value");
        } else if (this.limit == -1) {
            return count;
        } else {
            int maxCount = (int) (getLength() - this.position);
            return Math.min(count, maxCount);
        }
    }
}

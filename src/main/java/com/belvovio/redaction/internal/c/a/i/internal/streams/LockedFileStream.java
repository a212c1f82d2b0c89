package com.belvovio.redaction.internal.c.a.i.internal.streams;

import com.belvovio.redaction.internal.external.vendor.imaging.internal.ids.Guid;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.files.Directory;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.files.Path;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.locking.FileLock;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.locking.LockedFile;
import com.belvovio.redaction.internal.external.vendor.imaging.system.io.FileStream;
import com.belvovio.redaction.internal.external.vendor.imaging.system.io.Stream;
import com.belvovio.redaction.internal.external.vendor.imaging.system.io.FileFactory;

/**
 * Provides utilities to work with locked file stream.
 */
public class LockedFileStream extends Stream {
    /**
     * Wraps a FileStream and holds a FileLock on it for as long as this object lives; every stream
     * call is forwarded to the inner stream.
     */
    private final FileStream innerStream;
    private final FileLock fileLock;

    /**
     * Initializes a new instance of the LockedFileStream class.
     *
     * @param path The file path.
     */
    public LockedFileStream(String path) {
        this.innerStream = FileFactory.open(path);
        this.fileLock = new FileLock(new LockedFile(innerStream, path));
    }

    /**
     * Initializes a new instance of the LockedFileStream class.
     *
     * @param fileStream The file stream.
     */
    public LockedFileStream(FileStream fileStream) {
        this.innerStream = fileStream;
        // The lock is keyed by the stream's own name, where the other constructors use the path
        // they opened.
        this.fileLock = new FileLock(new LockedFile(this.innerStream, fileStream.getName()));
    }

    public LockedFileStream() {
        // Creates a uniquely named .tmp file in an "Aspose.Imaging" folder under the temp path,
        // creating the folder first if needed.
        String path = Path.combine(Path.getTempPath(), "Aspose.Imaging");
        if (!Directory.exists(path)) {
            Directory.createDirectory(path);
        }

        String file = Path.combine(path, Guid.newGuid() + ".tmp");
        this.innerStream = FileFactory.open(file);
        this.fileLock = new FileLock(new LockedFile(this.innerStream, file));
    }

    /**
     * Gets a value indicating whether this file stream can read.
     */
    @Override
    public boolean canRead() {
        return this.innerStream.canRead();
    }

    /**
     * Gets a value indicating whether this file stream can seek.
     */
    @Override
    public boolean canSeek() {
        return this.innerStream.canSeek();
    }

    /**
     * Gets a value indicating whether this file stream can write.
     */
    @Override
    public boolean canWrite() {
        return this.innerStream.canWrite();
    }

    /**
     * Gets the length of stream.
     */
    @Override
    public long getLength() {
        return this.innerStream.getLength();
    }

    /**
     * Sets the length of stream.
     */
    @Override
    public void setLength(long value) {
        this.innerStream.setLength(value);
    }

    /**
     * Gets the position.
     */
    @Override
    public long getPosition() {
        return this.innerStream.getPosition();
    }

    /**
     * Sets the position.
     */
    @Override
    public void setPosition(long value) {
        // Skips the call when the position is already right, so no redundant seek reaches the
        // file.
        if (this.innerStream.getPosition() != value) {
            this.innerStream.setPosition(value);
        }
    }

    /**
     * Clears all buffers for this stream and causes any buffered data to be written to the underlying device.
     */
    @Override
    public void flush() {
        this.innerStream.flush();
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position within the stream by the
     * number of bytes read.
     *
     * @param buffer The buffer to store data.
     * @param offset The start offset at the buffer.
     * @param count  The number of bytes to read from the current source.
     * @return Total number of bytes written into the buffer.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        return this.innerStream.read(buffer, offset, count);
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset The offset.
     * @param origin The SeekOrigin
     * @return The new position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
        return this.innerStream.seek(offset, origin);
    }

    /**
     * Writes a sequence of bytes to the current stream and advances the current position within this stream by
     * the number of bytes written.
     *
     * @param buffer The byte array.
     * @param offset The start point offset at the buffer for getting bytes.
     * @param count  The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        this.innerStream.write(buffer, offset, count);
    }

    @Override
    public void dispose() {
        // dispose and close both end up here with disposing set to true; the flag itself is not
        // read.
        disposeResources(true);
    }

    /**
     * Releases the file lock while the inner stream is still readable.
     */
    @Override
    protected void disposeResources(boolean disposing) {
        // The lock is released, and the inner stream then closed, only while the inner stream is
        // still readable.
        if (this.innerStream.canRead()) {
            this.fileLock.release();
            this.innerStream.close();
        }
    }

    /**
     * Closes the current stream and releases any resources associated with the current stream.
     */
    @Override
    public void close() {
        disposeResources(true);
    }
}

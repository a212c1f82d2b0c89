package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;

import java.io.OutputStream;

// Stream wrapper that counts how many bytes were written into the wrapped output stream.
class ByteCountingOutputStream extends MemoryStream {
    /**
     * Running total held as an int, so it wraps once more than Integer.MAX_VALUE bytes pass
     * through.
     */
    private int bytesWritten = 0;
    private OutputStream output;

    /**
     * Initializes a new instance of the {@link ByteCountingOutputStream} class.
     * @param output Output stream to wrap.
     */
    ByteCountingOutputStream(OutputStream output) {
        this.output = output;
        bytesWritten = 0;
    }

    /**
     * Writes a block of bytes to the wrapped stream; write errors are rethrown as unchecked exceptions.
     * @param array  The byte array from which the data is copied.
     * @param offset The offset in the byte array at which to begin copying bytes.
     * @param count  The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] array, int offset, int count) {
        try {
            this.output.write(array, offset, count);
            // The count is added after delegating, so it only covers blocks that were written.
            bytesWritten += count;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

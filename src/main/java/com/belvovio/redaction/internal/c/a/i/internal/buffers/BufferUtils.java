/*
 * Static helpers for moving pixel data between buffers. copyBufferRange is the central copy. It
 * unwraps both buffers through unwrapBuffer, then takes the first strategy that matches: a raw
 * array copy, a custom copier on either side, a chunked stream copy between byte stream buffers,
 * or an item-by-item loop guarded by validateRange. iterateChunks exposes an image buffer range as
 * a lazy sequence of int pixel runs of at most 1024 pixels each. The as/unwrap methods return the
 * backing array only when the buffer wraps one, and null otherwise.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.RuntimeMethodMarker;
import com.belvovio.redaction.internal.imaging.internal.copying.CustomBufferCopier;
import com.belvovio.redaction.internal.imaging.internal.databuffers.BufferWrapper;
import com.belvovio.redaction.internal.imaging.internal.databuffers.ByteBufferWrapper;
import com.belvovio.redaction.internal.imaging.internal.databuffers.ByteStreamBuffer;
import com.belvovio.redaction.internal.imaging.internal.databuffers.FloatBuffer;
import com.belvovio.redaction.internal.imaging.internal.databuffers.ImageBuffer;
import com.belvovio.redaction.internal.imaging.internal.databuffers.ImageBufferWrapper;
import com.belvovio.redaction.internal.imaging.internal.memory.DataBuffer;
import com.belvovio.redaction.internal.imaging.internal.pixels.IntPixelRun;
import com.belvovio.redaction.internal.imaging.internal.pixels.PixelRun;
import com.belvovio.redaction.internal.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.imaging.system.io.MemoryStream;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class BufferUtils {
    private static int counter;
    @RuntimeMethodMarker
    public static int getCounter() {
        return counter;
    }

    /**
     * Iterates chunks.
     *
     * @param buffer
     *        The buffer.
     * @param offset
     *        The offset.
     * @param count
     *        The count.
     *
     */
    public static Iterable<PixelRun> iterateChunks(ImageBuffer buffer, int offset, int count) {
        // Lazy iterable over a pixel range. All progress state lives in the Chunks instance, so
        // every iterator obtained from the same Chunks shares and continues the same position and
        // remaining count.
        final class Chunks implements Iterable<PixelRun> {
            @Override
            public Iterator<PixelRun> iterator() {
                return new Iterator() {
                    @Override
                    public boolean hasNext() {
                        // hasNext does the actual copying: each call consumes the next chunk, so
                        // callers must call it exactly once before each next. Once the range is
                        // exhausted, remaining is set to -1, which makes next throw
                        // NoSuchElementException.
                        if (remaining <= 0) {
                            remaining = -1;
                            return false;
                        }

                        // Example: count 2500 at offset 10 yields runs of 1024 (from 10), 1024
                        // (from 1034) and 452 (from 2058).
                        int amount = Math.min(chunkSize, remaining);
                        remaining -= amount;

                        if (amount > chunk.length) {
                            chunk = new int[amount];
                        }

                        // The same chunk array is refilled on each step and passed to every new
                        // IntPixelRun.
                        ImageBufferWrapper.copyRange(buffer, position, chunk, 0, amount);
                        position += amount;
                        currentChunk = new IntPixelRun(chunk, 0, amount);
                        return true;
                    }

                    @Override
                    public PixelRun next() {
                        // next does no copying itself; it only returns the run prepared by the
                        // last hasNext.
                        if (remaining < 0) {
                            throw new NoSuchElementException();
                        }

                        return currentChunk;
                    }
                };
            }

            final int chunkSize;
            final int totalCount;
            private int remaining;
            final int startPosition;
            private int position;
            final ImageBuffer buffer;
            private int[] chunk;

            private PixelRun currentChunk;

            Chunks(int chunkSize, int totalCount, int startPosition, ImageBuffer buffer) {
                this.chunkSize = chunkSize;
                this.totalCount = totalCount;
                this.startPosition = startPosition;
                this.buffer = buffer;

                this.chunk = new int[this.chunkSize];
                this.remaining = this.totalCount;
                this.position = this.startPosition;
            }
        }

        // The chunk size is capped at count, so small ranges allocate only what they need. Count 0
        // gives an empty sequence, while a negative count makes the Chunks constructor throw
        // NegativeArraySizeException when it allocates the array.
        int DefaultChunkSize = 1024;
        return new Chunks(Math.min(count, DefaultChunkSize), count, offset, buffer);
    }

    /**
     * Copies integer array data to destination buffer.
     *
     * @param buffer
     *        The buffer to read data from.
     * @param bufferOffset
     *        The data offset for the source buffer.
     * @param dstBuffer
     *        The buffer to write data into.
     * @param dstOffset
     *        The data offset for the destination buffer.
     * @param count
     *        The number of integers to copy.
     */
    public static void copyIntArray(int[] buffer, long bufferOffset, ImageBuffer dstBuffer, long dstOffset, long count) {
        ImageBufferWrapper.copyRange(buffer, bufferOffset, dstBuffer, dstOffset, count);
    }

    /**
     * Disposes specified buffer.
     *
     * @param buffer
     *        The buffer.
     */
    public static void disposeBuffer(DataBuffer<?> buffer) {
        // Null is accepted and ignored, so callers can dispose optional buffers without checking
        // first.
        if (buffer != null) {
            buffer.dispose();
        }
    }

    /**
     * Copies data from source to destination buffer.
     *
     * @param <T>
     *        The buffer element type
     *
     * @param source source buffer
     * @param dest   destination buffer
     * @param count number of elements to copy
     */
    public static <T> void copyBuffer(DataBuffer<T> source, DataBuffer<T> dest, long count) {
        copyBufferRange(source, 0, dest, 0, count);
    }

    /**
     * Copies data from source to destination buffer.
     *
     * @param <T>
     *        The buffer element type
     *
     * @param sourceBuffer source buffer
     * @param sourceOffset an 0 based offset into sourceBuffer at which to begin copying data from
     * @param dstBuffer   destination buffer
     * @param dstOffset an 0 based offset into dstBuffer at which to begin copying data to
     * @param count number of elements to copy
     */
    public static <T> void copyBufferRange(DataBuffer<?> sourceBuffer, long sourceOffset, DataBuffer<T> dstBuffer, long dstOffset, long count) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (dstBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // After unwrapping, each side is a raw array, an inner object such as a custom copier or
        // byte stream buffer, or the original buffer when nothing was unwrapped.
        Object left = unwrapBuffer(sourceBuffer);
        Object right = unwrapBuffer(dstBuffer);
        if (left.getClass().isArray() && right.getClass().isArray()) {
            // Array fast path: offsets and count are cast to int, and bounds are left to
            // System.arraycopy, which throws IndexOutOfBoundsException or ArrayStoreException for
            // bad ranges or mismatched element types.
            System.arraycopy(left, (int) sourceOffset, right, (int) dstOffset, (int) count);
        } else if (left instanceof CustomBufferCopier) {
            ((CustomBufferCopier) left).copyToBuffer(sourceOffset, dstBuffer, dstOffset, count);
        } else if (right instanceof CustomBufferCopier) {
            ((CustomBufferCopier) right).copyFromBuffer(dstOffset, sourceBuffer, sourceOffset, count);
        } else if (left instanceof ByteStreamBuffer && right instanceof ByteStreamBuffer) {
            // the buffers cannot be directly copied, so copy through an intermediate stream
            ByteStreamBuffer leftByteBuffer = (ByteStreamBuffer) left;
            ByteStreamBuffer rightByteBuffer = (ByteStreamBuffer) right;
            // Each pass moves at most 32768 bytes through the reused MemoryStream, rewinding it
            // before both the write and the read. For example, count 70000 runs as 32768, 32768
            // and 4464, with both offsets advancing by the same amounts.
            long bufferSize = 32768;
            MemoryStream intermediate = new MemoryStream((int) bufferSize);
            while (count > 0) {
                intermediate.setPosition(0);
                long currentSize = Math.min(count, bufferSize);

                leftByteBuffer.writeTo(intermediate, sourceOffset, currentSize);
                intermediate.setPosition(0);
                rightByteBuffer.readFrom(intermediate, dstOffset, currentSize);

                count -= currentSize;
                sourceOffset += currentSize;
                dstOffset += currentSize;
            }
        } else {
            // The fallback validates both ranges before the first write, so a range error leaves
            // the destination untouched. Elements are then copied one by one through getItem and
            // setItem, with an unchecked cast to T.
            int sourceIx = (int) sourceOffset;
            int dstIx = (int) dstOffset;
            int cnt = (int) count;
            validateRange(sourceBuffer, sourceIx, cnt);
            validateRange(dstBuffer, dstIx, cnt);
            while (count > 0) {
                dstBuffer.setItem(dstIx++, (T) sourceBuffer.getItem(sourceIx++));
                --count;
            }
        }
    }

    /**
     * Peels off at most two wrapper levels: a BufferWrapper, or a BufferWrapper stored as the
     * buffer's array. It then replaces a wrapping DataBuffer by its array, and returns the
     * original buffer instead of null when nothing was found.
     */
    private static <T> Object unwrapBuffer(DataBuffer<T> buffer) {
        Object result = null;
        if (buffer instanceof BufferWrapper) {
            result = ((BufferWrapper) buffer).getInnerBuffer();
        } else {
            result = buffer.getArray();
            if (result instanceof BufferWrapper)
                result = ((BufferWrapper) result).getInnerBuffer();
        }

        // a buffer that only wraps an array is replaced by that array
        if (result instanceof DataBuffer) {
            DataBuffer dataBuffer = (DataBuffer) result;
            if (dataBuffer.isWrapping())
                result = dataBuffer.getArray();
        }
        return result == null ? buffer : result;
    }

    /**
     * Checks run in a fixed order: offset, count, null buffer, then extent, so a negative offset
     * is reported even for a null buffer. Example: with length 10 and offset 8, count 3 fails
     * because 8 + 3 = 11 exceeds 10, while count 2 passes.
     */
    private static <T> void validateRange(DataBuffer<T> buffer, int offset, int count) {
        if (offset < 0)
            throw new IndexOutOfRangeException("offset",
                    "offset is less than the lower bound of the buffer.");

        if (count < 0)
            throw new IndexOutOfRangeException("count",
                    "count is less than zero.");

        if (buffer == null)
            throw new ArgumentException("buffer", "buffer is null.");

        if (offset + count > buffer.getLength())
            throw new ArgumentException("count",
                    "count is greater than the number of elements from offset to the end of the buffer.");
    }

    /**
     * Long-typed counterpart of validateRange, with the same checks in the same order.
     */
    public static void checkBounds(DataBuffer<?> buffer, long offset, long count) {
        if (offset < 0)
            throw new IndexOutOfRangeException("offset",
                    "offset is less than the lower bound of the buffer.");

        if (count < 0)
            throw new IndexOutOfRangeException("count",
                    "count is less than zero.");

        if (buffer == null)
            throw new ArgumentException("buffer", "buffer is null.");

        if (offset + count > buffer.getLength())
            throw new ArgumentException("count",
                    "count is greater than the number of elements from offset to the end of the buffer.");
    }

    /**
     * Returns the backing int array only for a non-null buffer that wraps one; otherwise it
     * returns null, and callers must fall back to item access.
     */
    public static int[] asIntArray(ImageBuffer buffer) {
        return buffer != null && buffer.isWrapping() ? (int[]) buffer.getArray() : null;
    }

    public static float[] asFloatArray(FloatBuffer buffer) {
        return buffer != null && buffer.isWrapping() ? (float[]) buffer.getArray() : null;
    }

    /**
     * buffer is a one-element in/out holder. A ByteBufferWrapper in slot 0 is replaced by its
     * inner byte buffer when that is non-null, so the caller keeps the unwrapped buffer as well as
     * the returned array. The array is null unless that buffer wraps one. An empty holder throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] asByteArray(ByteStreamBuffer[] buffer) {
        if (buffer[0] instanceof ByteBufferWrapper) {
            ByteStreamBuffer result = ((ByteBufferWrapper) buffer[0]).getByteBuffer();
            if (result != null)
                buffer[0] = result;
        }
        byte[] b = buffer[0].isWrapping() ? (byte[]) buffer[0].getArray() : null;
        return b;
    }

    /**
     * Same in/out holder pattern for image buffers: an ImageBufferWrapper in slot 0 is replaced by
     * its inner buffer before the wrapping check.
     */
    public static int[] unwrapIntArray(ImageBuffer[] buffer) {
        if (TypeHelper.isInstance(buffer[0], ImageBufferWrapper.class)) {
            ImageBufferWrapper ibw = (ImageBufferWrapper) buffer[0];
            buffer[0] = ibw.getInner();
        }
        return buffer[0].isWrapping() ? (int[]) buffer[0].getArray() : null;
    }
}

/*
 * Reads and writes arrays of TIFF field values on a wrapped Stream: raw bytes, signed and unsigned
 * 16- and 32-bit integers, floats, doubles and rational pairs. Each read turns a count into a byte
 * length in readElementBytes or readExactly, pulls exactly that many bytes, then hands them to a
 * protected to* converter. Each write goes the other way, through a *ToBytes helper into one
 * buffer and then a write call. The only mutable state is throwExceptions, which decides whether a
 * short read throws or comes back as null (or 0 for single values).
 */
package com.belvovio.redaction.internal.vendor.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement;

import com.belvovio.redaction.internal.vendor.lib.ms.System.IO.Stream;
import com.belvovio.redaction.internal.vendor.lib.ms.System.Int32Formatter;
import com.belvovio.redaction.internal.vendor.lib.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.vendor.lib.ms.System.StringExtensions;
import com.belvovio.redaction.internal.vendor.lib.ms.System.UInt32Formatter;
import com.belvovio.redaction.internal.vendor.lib.ms.System.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.vendor.lib.ms.System.ArrayRef;
import com.belvovio.redaction.internal.vendor.lib.ms.System.BitConverter;
import com.belvovio.redaction.internal.vendor.lib.ms.System.BufferUtils;
import com.belvovio.redaction.internal.vendor.lib.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.redaction.internal.vendor.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffRational;
import com.belvovio.redaction.internal.vendor.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffSRational;
import com.belvovio.redaction.internal.vendor.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.consts.TiffDataTypeSizes;
import java.util.Arrays;

public class LittleEndianTiffStream extends StreamContainer {
    // When false, failed reads return null (or 0) instead of throwing
    private boolean throwExceptions = true;

    // Buffers grow in steps of this size while data is read
    private static final int READ_CHUNK_SIZE = 65536;

    public LittleEndianTiffStream(Stream sink) {
        super(sink);
    }

    /**
     * Only failed reads consult this flag; the int-count overloads still throw
     * ArgumentOutOfRangeException for a negative count either way.
     */
    public void setThrowExceptions(boolean value) {
        this.throwExceptions = value;
    }

    /**
     * The count is masked to its low 32 bits and treated as unsigned, so -1L becomes 4294967295,
     * which readExactly rejects, giving an exception or null.
     */
    public byte[] readBytes(long count) {
        byte[] bytes = readExactly(4294967295L & count);
        if (bytes == null) {
            if (this.throwExceptions) {
                throw new IllegalStateException(StringExtensions.concat("FrameworkException: Cannot read ", UInt32Formatter.toString(count), " bytes from stream."));
            }
        }
        return bytes;
    }

    /**
     * The byte length is computed in long, so even 4294967295 elements of 8 bytes cannot overflow;
     * for example, count 3 with elementSize 8 asks readExactly for 24 bytes.
     */
    private byte[] readElementBytes(long count, int elementSize) {
        long length = (4294967295L & count) * elementSize;
        byte[] bytes = readExactly(length);
        if (bytes == null && this.throwExceptions) {
            throw new IllegalStateException(StringExtensions.concat("FrameworkException: Cannot read ", Long.toString(length), " bytes from stream."));
        }
        return bytes;
    }

    private byte[] readExactly(long length) {
        // An int array cannot hold more than Integer.MAX_VALUE bytes, so such lengths report
        // failure the same way a short read does.
        if (length < 0 || length > Integer.MAX_VALUE) {
            return null;
        }
        int total = (int) length;
        // Small requests take a single read, which must return exactly total or the result is
        // null.
        if (total <= READ_CHUNK_SIZE) {
            byte[] bytes = new byte[total];
            return read(bytes) == total ? bytes : null;
        }
        // Larger requests read 64 KiB chunks and grow the result as data arrives, so a bad length
        // does not allocate the whole buffer up front.
        byte[] bytes = new byte[READ_CHUNK_SIZE];
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        int filled = 0;
        while (filled < total) {
            int size = Math.min(total - filled, READ_CHUNK_SIZE);
            // A new chunk array is needed only for the last, shorter piece, because the full chunk
            // length is passed to read and compared with its result.
            if (chunk.length != size) {
                chunk = new byte[size];
            }
            // Any short read makes the whole request return null.
            if (read(chunk) != size) {
                return null;
            }
            if (bytes.length < filled + size) {
                // The buffer doubles but never past total; for 200000 bytes it grows 65536 →
                // 131072 → 200000, and the last 3392-byte chunk then fits without growing.
                bytes = Arrays.copyOf(bytes, (int) Math.min((long) total, Math.max(2L * bytes.length, (long) filled + size)));
            }
            System.arraycopy(chunk, 0, bytes, filled, size);
            filled += size;
        }
        return bytes;
    }

    public double[] readDoubles(long count) {
        byte[] bytes = readElementBytes(count, 8);
        double[] values = null;
        if (bytes != null) {
            values = toDoubles(bytes);
        }
        return values;
    }

    /**
     * A negative int is rejected first; for the non-negative values left, the 32-bit mask changes
     * nothing.
     */
    public float[] readFloats(int count) {
        if (count >= 0) {
            return readFloatArray(((long) count) & 4294967295L);
        }
        throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
    }

    public float[] readFloatArray(long count) {
        byte[] bytes = readElementBytes(count, 4);
        float[] values = null;
        if (bytes != null) {
            values = toFloats(bytes);
        }
        return values;
    }

    /**
     * Each rational takes two consecutive unsigned 32-bit values, numerator first; for count 2, 16
     * bytes give values v0..v3 and pairs (v0,v1), (v2,v3).
     */
    public TiffRational[] readRationals(long count) {
        TiffRational[] rationals = null;
        long length = (4294967295L & count) * 8;
        byte[] bytes = readExactly(length);
        if (bytes != null) {
            long[] values = toULongs(bytes);
            // Reaching here means the read succeeded, so the masked count fits in an int.
            rationals = new TiffRational[((int) (4294967295L & count))];
            for (int index = 0; ((long) index) < (4294967295L & count); index++) {
                rationals[index] = new TiffRational(values[index * 2], values[(index * 2) + 1]);
            }
        } else if (this.throwExceptions) {
            throw new InvalidOperationException(StringExtensions.concat("FrameworkException: Cannot read ", Long.toString(length), " bytes from the stream."));
        }
        return rationals;
    }

    /**
     * Same layout as readRationals, but toInts decodes the halves as signed.
     */
    public TiffSRational[] readSRationals(long count) {
        TiffSRational[] rationals = null;
        long length = (4294967295L & count) * 8;
        byte[] bytes = readExactly(length);
        if (bytes != null) {
            int[] values = toInts(bytes);
            rationals = new TiffSRational[((int) (4294967295L & count))];
            for (int index = 0; ((long) index) < (4294967295L & count); index++) {
                rationals[index] = new TiffSRational(values[index * 2], values[(index * 2) + 1]);
            }
        } else if (this.throwExceptions) {
            throw new InvalidOperationException(StringExtensions.concat("FrameworkException: Cannot read ", Long.toString(length), " bytes from the stream."));
        }
        return rationals;
    }

    /**
     * Returns a new array with the same contents as readBytes' result; null comes back only when
     * throwExceptions is false.
     */
    public byte[] readByteCopy(long count) {
        byte[] result;
        byte[] bytes = readBytes(count);
        if (bytes != null) {
            byte[] copy = new byte[((int) (4294967295L & count))];
            if ((4294967295L & count) <= 2147483647L) {
                BufferUtils.blockCopy(ArrayRef.wrap(bytes), 0, ArrayRef.wrap(copy), 0, (int) (4294967295L & count));
                result = copy;
            } else {
                // Block copy is limited to int range; the rest is copied byte by byte
                BufferUtils.blockCopy(ArrayRef.wrap(bytes), 0, ArrayRef.wrap(copy), 0, Integer.MAX_VALUE);
                long remaining = ((4294967295L & count) - 2147483647L) & 4294967295L;
                long position = 2147483647L;
                long copied = 0;
                while ((4294967295L & copied) < (4294967295L & remaining)) {
                    copy[(int) position] = bytes[(int) position];
                    position = 1 + position;
                    copied++;
                }
                result = copy;
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Negative counts throw; others widen to long and go to readIntArray.
     */
    public int[] readInts(int count) {
        if (count >= 0) {
            return readIntArray((long) count);
        }
        throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
    }

    /**
     * Signed 32-bit values, four bytes each, decoded by toInts.
     */
    public int[] readIntArray(long count) {
        int[] values;
        byte[] bytes = readElementBytes(count, 4);
        if (bytes != null) {
            values = toInts(bytes);
        } else {
            values = null;
        }
        return values;
    }

    /**
     * Signed 16-bit values, two bytes each.
     */
    public short[] readShorts(long count) {
        short[] values = null;
        byte[] bytes = readElementBytes(count, 2);
        if (bytes != null) {
            values = toShorts(bytes);
        }
        return values;
    }

    /**
     * Reads one unsigned 32-bit value; with throwExceptions false, a failure returns 0, which
     * looks the same as a stored zero.
     */
    public long readULong() {
        long[] values = readULongs(1);
        long value = 0;
        if (values == null || values.length != 1) {
            if (this.throwExceptions) {
                throw new InvalidOperationException("FrameworkException: Cannot read ULong value.");
            }
        } else {
            value = values[0];
        }
        return value;
    }

    public long[] readULongs(int count) {
        if (count >= 0) {
            return readULongArray(((long) count) & 4294967295L);
        }
        throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
    }

    /**
     * Each element takes four bytes, held in a long so the unsigned value is never negative.
     */
    public long[] readULongArray(long count) {
        long[] values;
        byte[] bytes = readElementBytes(count, 4);
        if (bytes != null) {
            values = toULongs(bytes);
        } else {
            values = null;
        }
        return values;
    }

    /**
     * Same rule as readULong: in non-throwing mode, a failure gives 0.
     */
    public int readUShort() {
        int[] values = readUShorts(1);
        int value = 0;
        if (values == null || values.length != 1) {
            if (this.throwExceptions) {
                throw new InvalidOperationException("FrameworkException: Cannot read UShort value.");
            }
        } else {
            value = values[0];
        }
        return value;
    }

    public int[] readUShorts(int count) {
        if (count >= 0) {
            return readUShortArray(((long) count) & 4294967295L);
        }
        throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
    }

    /**
     * Two bytes per element, widened to int so the unsigned value stays non-negative.
     */
    public int[] readUShortArray(long count) {
        int[] values = null;
        byte[] bytes = readElementBytes(count, 2);
        if (bytes != null) {
            values = toUShorts(bytes);
        }
        return values;
    }

    /**
     * The buffer size comes from a TiffDataTypeSizes entry, while doublesToBytes copies
     * values.length * 8 bytes, so that entry must be at least 8.
     */
    public void writeDoubles(double[] values) {
        byte[] bytes = new byte[(values.length * TiffDataTypeSizes.getSizes()[12])];
        doublesToBytes(values, bytes);
        write(bytes);
    }

    /**
     * Four bytes per float, matching floatsToBytes.
     */
    public void writeFloats(float[] values) {
        byte[] bytes = new byte[(values.length * 4)];
        floatsToBytes(values, bytes);
        write(bytes);
    }

    /**
     * Writes numerator then denominator, four bytes each, in two write calls per rational; this is
     * the layout readRationals reads back, and an empty array writes nothing.
     */
    public void writeRationals(TiffRational[] rationals) {
        for (TiffRational rational : rationals) {
            byte[] numeratorBytes = new byte[4];
            uLongsToBytes(new long[]{rational.getNumerator()}, numeratorBytes);
            byte[] denominatorBytes = new byte[4];
            uLongsToBytes(new long[]{rational.getDenominator()}, denominatorBytes);
            write(numeratorBytes);
            write(denominatorBytes);
        }
    }

    /**
     * Signed counterpart of writeRationals, using intsToBytes for both halves.
     */
    public void writeSRationals(TiffSRational[] rationals) {
        for (TiffSRational rational : rationals) {
            byte[] numeratorBytes = new byte[4];
            intsToBytes(new int[]{rational.getNumerator()}, numeratorBytes);
            byte[] denominatorBytes = new byte[4];
            intsToBytes(new int[]{rational.getDenominator()}, denominatorBytes);
            write(numeratorBytes);
            write(denominatorBytes);
        }
    }

    /**
     * write receives a new array with the same contents, not the caller's array.
     */
    public void writeByteCopy(byte[] bytes) {
        byte[] copy = new byte[bytes.length];
        BufferUtils.blockCopy(ArrayRef.wrap(bytes), 0, ArrayRef.wrap(copy), 0, copy.length);
        write(copy);
    }

    public void writeInts(int[] values) {
        // The table entry must cover the values.length * 4 bytes that intsToBytes copies.
        byte[] bytes = new byte[(values.length * TiffDataTypeSizes.getSizes()[9])];
        intsToBytes(values, bytes);
        write(bytes);
    }

    /**
     * Wraps the value in a one-element array so it uses the same conversion as writeShorts.
     */
    public void writeShort(short value) {
        short[] values = new short[1];
        values[0] = value;
        writeShorts(values);
    }

    public void writeShorts(short[] values) {
        // shortsToBytes copies values.length * 2 bytes, so this entry must be at least 2.
        byte[] bytes = new byte[(values.length * TiffDataTypeSizes.getSizes()[8])];
        shortsToBytes(values, bytes);
        write(bytes);
    }

    public void writeInt(int value) {
        int[] values = new int[1];
        values[0] = value;
        writeInts(values);
    }

    /**
     * Writes the value as four bytes through writeULongs.
     */
    public void writeULong(long value) {
        long[] values = new long[1];
        values[0] = value;
        writeULongs(values);
    }

    public void writeULongs(long[] values) {
        // uLongsToBytes fills four bytes per value, so the entry must be at least 4.
        byte[] bytes = new byte[(values.length * TiffDataTypeSizes.getSizes()[4])];
        uLongsToBytes(values, bytes);
        write(bytes);
    }

    public void writeUShort(int value) {
        int[] values = new int[1];
        values[0] = value;
        writeUShorts(values);
    }

    public void writeUShorts(int[] values) {
        // uShortsToBytes fills two bytes per value.
        byte[] bytes = new byte[(values.length * TiffDataTypeSizes.getSizes()[3])];
        uShortsToBytes(values, bytes);
        write(bytes);
    }

    /**
     * Read paths always pass a multiple of 8 bytes, as readElementBytes guarantees, so the value
     * array matches the copied byte count.
     */
    protected double[] toDoubles(byte[] bytes) {
        double[] values = new double[(bytes.length / 8)];
        BufferUtils.blockCopy(ArrayRef.wrap(bytes), 0, ArrayRef.wrap(values), 0, bytes.length);
        return values;
    }

    protected float[] toFloats(byte[] bytes) {
        float[] values = new float[(bytes.length / 4)];
        BufferUtils.blockCopy(ArrayRef.wrap(bytes), 0, ArrayRef.wrap(values), 0, bytes.length);
        return values;
    }

    protected int[] toInts(byte[] bytes) {
        int[] values = new int[(bytes.length / 4)];
        BufferUtils.blockCopy(ArrayRef.wrap(bytes), 0, ArrayRef.wrap(values), 0, bytes.length);
        return values;
    }

    protected short[] toShorts(byte[] bytes) {
        short[] values = new short[(bytes.length / 2)];
        BufferUtils.blockCopy(ArrayRef.wrap(bytes), 0, ArrayRef.wrap(values), 0, bytes.length);
        return values;
    }

    /**
     * Leftover bytes are dropped; 10 bytes give two values. readRationals relies on this to get 2
     * × count values.
     */
    protected long[] toULongs(byte[] bytes) {
        long[] values = new long[(bytes.length / 4)];
        for (int index = 0; index < values.length; index++) {
            values[index] = BitConverter.toUInt32(bytes, index * 4);
        }
        return values;
    }

    /**
     * Each pair of bytes decodes to a value from 0 to 65535, held in an int.
     */
    protected int[] toUShorts(byte[] bytes) {
        int[] values = new int[(bytes.length / 2)];
        for (int index = 0; index < bytes.length / 2; index++) {
            values[index] = BitConverter.toUInt16(bytes, index * 2);
        }
        return values;
    }

    /**
     * bytes must have room for values.length * 4 bytes.
     */
    protected void intsToBytes(int[] values, byte[] bytes) {
        BufferUtils.blockCopy(ArrayRef.wrap(values), 0, ArrayRef.wrap(bytes), 0, values.length * 4);
    }

    /**
     * Copies the first four bytes that getBytesUInt32 returns for each value into slot index * 4.
     */
    protected void uLongsToBytes(long[] values, byte[] bytes) {
        for (int index = 0; index < values.length; index++) {
            byte[] valueBytes = BitConverter.getBytesUInt32(values[index]);
            bytes[(index * 4) + 0] = valueBytes[0];
            bytes[(index * 4) + 1] = valueBytes[1];
            bytes[(index * 4) + 2] = valueBytes[2];
            bytes[(index * 4) + 3] = valueBytes[3];
        }
    }

    protected void shortsToBytes(short[] values, byte[] bytes) {
        BufferUtils.blockCopy(ArrayRef.wrap(values), 0, ArrayRef.wrap(bytes), 0, values.length * 2);
    }

    /**
     * Two bytes per value, at slot index * 2.
     */
    protected void uShortsToBytes(int[] values, byte[] bytes) {
        for (int index = 0; index < values.length; index++) {
            byte[] valueBytes = BitConverter.getBytesUInt16(values[index]);
            bytes[(index * 2) + 0] = valueBytes[0];
            bytes[(index * 2) + 1] = valueBytes[1];
        }
    }

    /**
     * bytes must hold values.length * 4 bytes.
     */
    protected void floatsToBytes(float[] values, byte[] bytes) {
        BufferUtils.blockCopy(ArrayRef.wrap(values), 0, ArrayRef.wrap(bytes), 0, values.length * 4);
    }

    /**
     * bytes must hold values.length * 8 bytes.
     */
    protected void doublesToBytes(double[] values, byte[] bytes) {
        BufferUtils.blockCopy(ArrayRef.wrap(values), 0, ArrayRef.wrap(bytes), 0, values.length * 8);
    }
}

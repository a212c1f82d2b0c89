package com.belvovio.redaction.internal.core.media.imaging.internal.bytestore;

/**
 * A short buffer that stores each value as a little-endian byte pair.
 */
public class ShortBuffer
        extends ByteStore {
    /**
     * The capacity is in bytes, so the buffer holds capacity / 2 values.
     */
    public ShortBuffer(int capacity) {
        super(capacity);
    }

    @Override
    public int getUnsignedByte(int pos) {
        return (super.getUnsignedByte((pos) * 2)) | (super.getUnsignedByte((pos) * 2 + 1) << 8);
    }

    @Override
    public void setByte(int pos, int value) {
        super.setByte(pos * 2, (byte) (value));
        super.setByte(pos * 2 + 1, (byte) (value >> 8));
    }
}

/*
 * Wraps a fixed byte array, newly allocated or the caller's own, reading bytes back as unsigned
 * values 0..255 and keeping only the low eight bits on writes.
 */
package com.belvovio.redaction.internal.core.media.imaging.internal.bytestore;

/**
 * A simple byte buffer.
 */
public class ByteStore {
    private final byte[] data;
    private final int length;

    public ByteStore(int capacity) {
        length = capacity;
        data = new byte[capacity];
    }

    public ByteStore(byte[] data) {
        this.length = data.length;
        this.data = data;
    }

    public int getUnsignedByte(int pos) {
        return data[pos] & 0xFF;
    }

    public void setByte(int pos, int value) {
        data[pos] = (byte) value;
    }

    public final byte[] getArray(){
        return data;
    }
}

/*
 * Reads unsigned values and big-endian packed integers from a wrapped ByteReader. Each read
 * advances that one stream, and the GlyphLoader instances made by createDirectory share it through
 * this reader.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.support.ByteReader;

public class BinaryReader {
    private final ByteReader stream;

    public BinaryReader(ByteReader stream) {
        this.stream = stream;
    }

    public final short readUInt8() {
        return (short) (this.stream.readByte() & 0xFF);
    }

    public final int readInt32() {
        return this.stream.readUnsignedShort();
    }

    public final short readUInt16() {
        return (short) (this.stream.readByte() & 0xFF);
    }

    /**
     * Reads all bytesPerInt * numberOfInts bytes at once, then builds each value most significant
     * byte first, shifting after every byte but the last. For bytesPerInt 2 and bytes 0x01 0x02
     * the value is 0x0102, or 258. A numberOfInts of zero gives an empty array.
     */
    public final int[] readPackedInts(short bytesPerInt, int numberOfInts) {
        int[] result = new int[numberOfInts];
        byte[] data = this.stream.readBytes(bytesPerInt * numberOfInts);
        for (int i = 0; i < numberOfInts; i++) {
            for (int j = 0; j < bytesPerInt; j++) {
                result[i] |= data[(i * bytesPerInt) + j] & 0xFF;
                if (bytesPerInt - j - 1 > 0) {
                    result[i] <<= 8;
                }
            }
        }

        return result;
    }

    public final ByteReader getStream() {
        return stream;
    }

    public final GlyphLoader createDirectory() {
        return new GlyphLoader(this);
    }
}

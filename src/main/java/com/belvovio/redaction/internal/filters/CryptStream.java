/*
 * Wraps a byte stream and decrypts it one byte at a time with a running key, where each ciphertext
 * byte both yields a plain byte and updates the key. The first read consumes chunkSize leading
 * bytes to prime the key, and if they are all hex digits it switches the underlying stream to hex
 * decoding. A one-slot pending stack lets seekBack push back the last plain byte, and flush marks
 * end of data.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.core.engine.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.collections.ArrayStack;
import com.belvovio.redaction.internal.core.engine.imaging.internal.model.StreamSource;
import com.belvovio.redaction.internal.core.engine.imaging.internal.streams.PsBaseStream;
import com.belvovio.redaction.internal.core.engine.imaging.internal.streams.PsStreamReader;
import com.belvovio.redaction.internal.core.engine.imaging.internal.text.CharHelper;

public class CryptStream extends PsStreamReader {
    private int key;
    /**
     * When the key is 4330, CR and LF among the leading bytes are kept rather than skipped.
     */
    private final boolean fixedKey;
    private final int chunkSize;
    private boolean firstRead = true;
    private final ArrayStack<Integer> pending = new ArrayStack<>(1);
    private int lastByte;
    private boolean eof;

    public CryptStream(com.belvovio.redaction.internal.core.engine.imaging.system.io.Stream stream) {
        this(stream, 55665, 4);
    }

    public CryptStream(com.belvovio.redaction.internal.core.engine.imaging.system.io.Stream stream, int key, int chunkSize) {
        super(stream);
        this.key = key;
        this.fixedKey = key == 4330;
        this.chunkSize = chunkSize;
    }

    public CryptStream(StreamSource stream, int key, int chunkSize) {
        this(new PsBaseStream(stream), key, chunkSize);
    }

    // Decrypts one byte and advances the running key
    private int decrypt(int cypher) {
        // A chunk size of -1 turns decryption off: bytes pass through unchanged, and the
        // first-read priming is skipped as well.
        if (this.chunkSize == -1) {
            this.lastByte = cypher;
            return cypher;
        }

        // The key is shifted as an unsigned value; with the default key 55665 the high byte is
        // 217, so cypher 0 gives plain 217. The next key is derived from the cypher byte, not the
        // plain one.
        int plain = (cypher ^ (int) ((this.key & 0xffffffffL) >> 8)) % 256;
        this.key = (((cypher + this.key) * 52845 + 22719) % 65536);
        this.lastByte = plain;
        return plain;
    }

    @Override
    public void flush() {
        this.eof = true;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        for (int i = offset; i < (offset + count); i++) {
            int b = this.readByte();

            if (b == -1)
                return i - offset;

            buffer[i] = (byte)b;
        }

        return count;
    }

    @Override
    public int readByte() {
        if (this.pending.size() > 0)
            return this.pending.pop();

        if (this.eof)
            return -1;

        if (firstRead) {
            int size = this.chunkSize;
            if (size > 0) {
                byte[] initKey = new byte[size];

                // Read the leading bytes and check whether they are all hex digits
                boolean exceed = false;
                for (int i = 0; i < size; i++) {
                    int b = super.readByte();
                    // CR and LF do not count toward the leading bytes; decrementing i makes the
                    // loop fill the same slot again.
                    if (!this.fixedKey && (b == 10 || b == 13)) {
                        i--;
                    } else {
                        initKey[i] = (byte)b;

                        if (!CharHelper.isDigit((char)b) &&
                                (b < 97 || b > 102) &&
                                (b < 65 || b > 70)) {
                            exceed = true;
                        }
                    }
                }

                // For binary input the leading bytes are decrypted only to advance the key, and
                // their plain values are discarded.
                if (exceed) {
                    for (byte data : initKey) {
                        this.decrypt(((int)data & 0xFF) & 0xFF);
                    }
                } else {
                    // Hex-encoded input: decode the rest of the stream as hex too
                    AsciiHexStream test = new AsciiHexStream(new com.belvovio.redaction.internal.core.engine.imaging.system.io.MemoryStream(initKey), true);
                    int i = 0;
                    int b;
                    while ((b = test.readByte()) >= 0) {
                        this.decrypt(b);
                        i++;
                    }

                    this.setBaseStream(new AsciiHexStream(this.getBaseStream(), true));

                    // This tops up to four discarded decrypted bytes, read from the base stream
                    // that is now hex-decoded; with chunkSize 4, four hex digits give two bytes,
                    // so two more are read here.
                    while (i < 4) {
                        this.decrypt(super.readByte());
                        i++;
                    }
                }
            }
            firstRead = false;
        }

        int b = super.readByte();
        return b == -1 ? b : decrypt(b);
    }

    @Override
    public long seekBack(int offset) {
        // Only a single byte can be pushed back. The pending byte is the value already decrypted,
        // so readByte returns it without touching the key.
        if (offset != 1)
            throw new InvalidArgumentException("Seeking back more than 1 byte");

        this.pending.push(this.lastByte);
        return this.getPosition();
    }
}

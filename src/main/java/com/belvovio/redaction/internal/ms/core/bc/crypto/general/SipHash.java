/*
 * Computes a 64-bit SipHash MAC with a 128-bit key and configurable round counts. Input bytes
 * collect little-endian in wordBuffer. Each full 8-byte word is mixed into the four state words v0
 * to v3 by compressBlock. finalizeHash pads the last partial word with the message length, runs
 * the finalization rounds and folds the state into one long. It then resets, so an instance can
 * hash further messages under the same key. init must be called first, since reset derives the
 * state from key0 and key1.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.BlockCipherEngine;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.DataLengthException;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.DomainParameters;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.crypto.internal.params.ByteKeyParameter;
import com.belvovio.redaction.internal.vendor.lib.bundle.internal.ms.core.bc.util.Packing;

/**
 * Implementation of SipHash.
 * <p>
 * {@code <b><i>SipHash-x-y</i></b>} : x is the number of compression rounds (default 2), y is the number of finalization rounds (default 4)
 * </p>
 */
class SipHash
	implements BlockCipherEngine
{
    protected final int compressionRounds;
    protected final int finalizationRounds;

    /**
     * State words v0 to v3 are rebuilt from the key on every reset. wordBuffer holds up to 7
     * pending bytes in its top bytes. bufferLength counts those bytes, and blockCount counts
     * compressed words for the length byte.
     */
    protected long v0, v1, v2, v3;
    protected long wordBuffer = 0L;
    protected long key0, key1;

    protected int bufferLength = 0;
    protected int blockCount = 0;


    public SipHash()
    {
    	this.compressionRounds = 2;
    	this.finalizationRounds = 4;
    }

    public SipHash(int compressionRounds, int finalizationRounds)
    {
        this.compressionRounds = compressionRounds;
        this.finalizationRounds = finalizationRounds;
    }

    public String getAlgorithmName()
    {
        return "SipHash-" + compressionRounds + "-" + finalizationRounds;
    }

    public int getMacSize()
    {
        return 8;
    }

    public void init(DomainParameters parameters)throws IllegalArgumentException
    {
        if (!(parameters instanceof ByteKeyParameter) )
          throw new IllegalArgumentException("'params' must be an instance of KeyParameter");

        byte[] k = ((ByteKeyParameter) parameters).getKey();
        // Only a 16-byte key is accepted. It is split into two little-endian longs: bytes 0 to 7
        // become key0 and bytes 8 to 15 become key1.
        if (k.length != 16)
          throw new IllegalArgumentException("'params' must be a 128-bit key");
        key0 = Packing.readLongLE(k, 0);
        key1 = Packing.readLongLE(k, 8);
        // Resetting after the key is loaded rebuilds the state from the new key and drops any
        // bytes buffered under the old one.
        reset();
    }

    public void update(byte input)throws IllegalStateException
    {
        wordBuffer >>>= 8;
        // Each byte enters at the top and earlier bytes move down. After bytes 01 to 08 the buffer
        // holds 0x0807060504030201, the same value readLongLE gives for those bytes.
        wordBuffer |= ((input & 0xffL) << 56);
        if (++bufferLength == 8)
        {
            compressBlock();
            bufferLength = 0;
        }
    }

    public void update(byte[] input, int offset, int length)throws DataLengthException, IllegalStateException
    {
        // wholeLongCount rounds length down to a multiple of 8. For length 13 it is 8: one word is
        // compressed, 5 bytes are shifted in, and bufferLength becomes 5.
        int consumed = 0, left = length, wholeLongCount = length & (~7);
        if (bufferLength == 0)
        {
            while (consumed < wholeLongCount)
            {
                wordBuffer = Packing.readLongLE(input, offset + consumed);
                compressBlock();
                consumed += 8;
            }
            while (consumed < length)
            {
                wordBuffer >>>= 8;
                wordBuffer |= ((input[offset + consumed] & 0xffL) << 56);
                ++consumed;
            }
            bufferLength = left - wholeLongCount;
        }
        else
        {
            // a partial word is buffered: each new word is shifted in behind it
            int bits = bufferLength << 3;
            while (consumed < wholeLongCount)
            {
                long thisWord = Packing.readLongLE(input, offset + consumed);
                // Here bits is bufferLength*8, and >>> -bits shifts by 64-bits. For bufferLength
                // 3, the 3 pending bytes drop to the low 24 bits, and the new word's low 5 bytes
                // fill the space above them.
                wordBuffer = (thisWord << bits) | (wordBuffer >>> -bits);
                compressBlock();
                // The new word's top bufferLength bytes were not compressed. Keeping the whole
                // word leaves them in the top bytes, which is where pending bytes are kept, so
                // bufferLength stays correct.
                wordBuffer = thisWord;
                consumed += 8;
            }
            // The tail is fed byte by byte and may complete a word, so bufferLength is tracked and
            // compressed here as in update(byte).
            while (consumed < left)
            {
                wordBuffer >>>= 8;
                wordBuffer |= ((input[offset + consumed] & 0xffL) << 56);
                ++consumed;
                if (++bufferLength == 8)
                {
                    compressBlock();
                    bufferLength = 0;
                }
            }
        }
    }

    public long finalizeHash()throws DataLengthException, IllegalStateException
    {
        // The two shifts total (8-bufferLength)*8 bits and move the pending bytes to the low end.
        // They are split because Java masks long shift counts to 6 bits, so with bufferLength 0 a
        // single shift by 64 would leave the buffer unchanged.
        wordBuffer >>>= ((7 - bufferLength) << 3);
        wordBuffer >>>= 8;
        // The top byte becomes the message length mod 256. With 13 bytes hashed, blockCount is 1
        // and bufferLength is 5, giving 1*8+5 = 13.
        wordBuffer |= ((((long)blockCount<<3) + bufferLength & 0xffL) << 56);

        compressBlock();

        // Flipping the low byte of v2 before the finalization rounds separates them from
        // compression rounds.
        v2 ^= 0xffL;

        sipRounds(finalizationRounds);

        long r = v0 ^ v1 ^ v2 ^ v3;

        // The reset happens after the result is taken, so the next message starts from the
        // key-derived state.
        reset();

        return r;
    }

    public int doFinal(byte[] out, int outOff)throws DataLengthException, IllegalStateException
    {
        Packing.writeLongLE(finalizeHash(), out, outOff);
        return 8;
    }

    public void reset()
    {
        // Four fixed constants are each XORed with one key half, giving the starting state for
        // every message.
        v0 = key0 ^ 0x736f6d6570736575L;
        v1 = key1 ^ 0x646f72616e646f6dL;
        v2 = key0 ^ 0x6c7967656e657261L;
        v3 = key1 ^ 0x7465646279746573L;

        wordBuffer = 0L;
        bufferLength = 0;
        blockCount = 0;
    }

    protected void compressBlock()
    {
        // The counter is bumped for the padded final word too, but only after finalizeHash has
        // read it for the length byte.
        ++blockCount;
        v3 ^= wordBuffer;
        sipRounds(compressionRounds);
        v0 ^= wordBuffer;
    }

    protected void sipRounds(int count)
    {
        // The rounds work on local copies and write all four words back once, after the last
        // round.
        long r0 = v0;
        long r1 = v1;
        long r2 = v2;
        long r3 = v3;

        for (int rIt = 0; rIt < count; ++rIt)
        {
            r0 += r1;
            r2 += r3;
            r1 = rotateLeft(r1, 13);
            r3 = rotateLeft(r3, 16);
            r1 ^= r0;
            r3 ^= r2;
            r0 = rotateLeft(r0, 32);
            r2 += r1;
            r0 += r3;
            r1 = rotateLeft(r1, 17);
            r3 = rotateLeft(r3, 21);
            r1 ^= r2;
            r3 ^= r0;
            r2 = rotateLeft(r2, 32);
        }

        v0 = r0;
        v1 = r1;
        v2 = r2;
        v3 = r3;
    }

    protected static long rotateLeft(long x, int bits)
    {
        // A negative shift count -bits acts as 64-bits because of Java's shift masking. For
        // example, rotating by 13 ORs x<<13 with x>>>51.
        return (x << bits) | (x >>> -bits);
    }

}

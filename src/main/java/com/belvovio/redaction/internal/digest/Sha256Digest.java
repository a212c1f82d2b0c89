package com.belvovio.redaction.internal.digest;

import com.belvovio.redaction.internal.external.core.imaging.internal.system.ArrayCopy;
import com.belvovio.redaction.internal.external.core.imaging.internal.system.ByteArrayView;
import com.belvovio.redaction.internal.external.core.imaging.internal.system.DecimalNumber;

import java.math.BigDecimal;

/**
 * SHA-256 digest that gathers input into 64-byte blocks. State words are 32-bit values kept in
 * longs, so every read masks with 0xFFFFFFFFL.
 */
public class Sha256Digest extends BlockDigest {

    private long[] state = new long[8]; // 32 byte hash value H
    private DecimalNumber bitCount; // number of bytes in all processed blocks (counter)
    private byte[] buffer = new byte[64]; // buffer for remaining message block
    private int bufferLength;
    private long[] schedule = new long[64]; // the message schedule

    public Sha256Digest() {
        reset();
    }

    @Override
    protected void update(byte[] input, int inOff, int length) {
        // mark hashing as in progress
        hashingState = 1;

        if (bufferLength != 0) { // bytes left in buffer
            // Strictly less, so input that exactly completes the block falls through and is
            // compressed at once. With 60 bytes buffered, 3 more bytes give 63 buffered, while 4
            // bytes complete the block.
            if (length < 64 - bufferLength) { // not enough input to fill the block
                ArrayCopy.copy(ByteArrayView.wrap(input), inOff, ByteArrayView.wrap(buffer), bufferLength, length);
                bufferLength += length;
                return;
            }
            // fill the rest of the buffer
            int fill = 64 - bufferLength;
            ArrayCopy.copy(ByteArrayView.wrap(input), inOff, ByteArrayView.wrap(buffer), bufferLength, fill);
            processBlock(buffer, 0);
            bufferLength = 0;
            inOff += fill;
            length -= fill;
        }

        // process (multiple) full blocks
        for (int i = 0; i < length - length % 64; i += 64) {
           processBlock(input, inOff + i);
        }


        if (length % 64 != 0) { // there is remaining data in input
            // The tail starts right after the last full block, at inOff + 128 in the 150-byte
            // example.
            ArrayCopy.copy(ByteArrayView.wrap(input), length - length % 64 + inOff, ByteArrayView.wrap(buffer), 0, length % 64);
            bufferLength = length % 64;
        }
    }

    @Override
    protected byte[] doFinal() {
        byte[] result = new byte[32];

        // the bytes still waiting in the buffer
        byte[] updateBuffer = buffer;
        int updateBufferLength = bufferLength;
        int offset = 0;

        // total number of bytes hashed, including the buffered ones
        final Sha256Digest that = this;
        // Whole blocks always add exactly 64 to bitCount, so the remainder below equals
        // updateBufferLength.
        final DecimalNumber bitLength = DecimalNumber.add(that.bitCount, new DecimalNumber(String.valueOf(updateBufferLength)));

        // count number of complete update blocks
        final DecimalNumber decimalNumber = new DecimalNumber(String.valueOf(64));
        // Whole blocks and the leftover byte count; 130 bytes give 2 blocks with 2 left over.
        Integer completeUpdateCount = new BigDecimal(DecimalNumber.divide(bitLength, decimalNumber).toString()).intValue();
        int completeBitLength = Integer.parseInt(DecimalNumber.subtract(bitLength, DecimalNumber.multiply(decimalNumber, new DecimalNumber(completeUpdateCount.toString()))).toString());
        // number of padding bytes so that the length field ends on a block boundary
        int padding = 56 - completeBitLength;
        // At least the 0x80 byte must fit before the 8-byte length. 10 buffered bytes give 46
        // padding bytes and one 64-byte block. 56 buffered bytes give 64 padding bytes and 128
        // bytes in total.
        if (padding < 1) {
            padding += 64;
        }

        byte[] innerBuffer = new byte[updateBufferLength + padding + 8];

        // prefix of the update data
        for (int i = 0; i < updateBufferLength; i++) {
            innerBuffer[i] = updateBuffer[i + offset];
        }

        // padding
        innerBuffer[updateBufferLength] = (byte)0x80;
        for (int i = updateBufferLength + 1; i < updateBufferLength + padding; i++) {
            innerBuffer[i] = 0;
        }


        // add the length in bits to the innerBuffer
        final DecimalNumber totalBits = DecimalNumber.shiftLeft(bitLength, 3);
        appendBitLength(totalBits, innerBuffer, updateBufferLength + padding);

        // This also adds 64 to bitCount, which is why bitLength was taken first.
        processBlock(innerBuffer, 0);

        // Taken only when the padding spilled into a second block.
        if (updateBufferLength + padding + 8 == 128) {
            processBlock(innerBuffer, 64);
        }

        // transform the 8 32 bit blocks into 32 8 bit bytes
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++)
                result[i * 4 + j] = (byte)(int)((state[i] & 0xFFFFFFFFL) >> 24 - j * 8);
        }

        hashingState = 0;
        return result;
    }

    @Override
    public void reset() {
        bitCount = new DecimalNumber("0");
        bufferLength = 0;
        // SHA-256 initial hash value
        // The first 32 bits of the fractional parts of the square roots
        // of the first eight prime numbers
        state[0] = 0x6a09e667L;
        state[1] = 0xbb67ae85L;
        state[2] = 0x3c6ef372L;
        state[3] = 0xa54ff53aL;
        state[4] = 0x510e527fL;
        state[5] = 0x9b05688cL;
        state[6] = 0x1f83d9abL;
        state[7] = 0x5be0cd19L;
    }

    private void processBlock(byte[] block, int offset) {
        // constants of SHA-256
        long[] constants = Sha256Constants.roundConstants;
        long[] schedule = this.schedule;

        // add the 64 bytes of this block to the counter
        DecimalNumber decimalNumber = new DecimalNumber(String.valueOf(64));
        // The count also rises for the padding blocks in doFinal.
        bitCount = DecimalNumber.add(bitCount, decimalNumber);

        // calculate the message schedule
        for (int t = 0; t < 16; t++) {
            // Big-endian words. The int shift can sign-extend into the long, which later masks
            // discard.
            schedule[t] = (block[offset + 4 * t] & 0xFF) << 24 |
                          (block[offset + 4 * t + 1] & 0xFF) << 16 |
                          (block[offset + 4 * t + 2] & 0xFF) << 8 |
                          (block[offset + 4 * t + 3] & 0xFF);
        }
        for (int t = 16; t < 64; t++) {
            // sigma0(X) = ROTR-7(X) XOR ROTR-18(X) XOR SHR-3(X)
            long x = schedule[t - 15];
            // Each pair forms a 32-bit rotate of x inside a long; & binds before |.
            long s0 = ((x & 0xFFFFFFFFL) >> 7 | x << 25 & 0xFFFFFFFFL) ^
                      ((x & 0xFFFFFFFFL) >> 18 | x << 14 & 0xFFFFFFFFL) ^
                      (x & 0xFFFFFFFFL) >> 3;

            // sigma1(X) = ROTR-17(X) XOR ROTR-19(X) XOR SHR-10(X)
            x = schedule[t - 2];
            long s1 = (((x & 0xFFFFFFFFL) >> 17 | x << 15 & 0xFFFFFFFFL) ^
                       ((x & 0xFFFFFFFFL) >> 19 | x << 13 & 0xFFFFFFFFL) ^ (x & 0xFFFFFFFFL) >> 10) & 0xFFFFFFFFL;


            schedule[t] = s1 + (schedule[t - 7] & 0xFFFFFFFFL) + (s0 & 0xFFFFFFFFL) + (schedule[t - 16] & 0xFFFFFFFFL);
        }

        // the 8 working registers
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long e = state[4];
        long f = state[5];
        long g = state[6];
        long h = state[7];

        for (int i = 0; i < 64; i++) {
            long T1 = (h & 0xFFFFFFFFL) + (((e & 0xFFFFFFFFL) >> 6 | e << 26 & 0xFFFFFFFFL) ^
                                           ((e & 0xFFFFFFFFL) >> 11 | e << 21 & 0xFFFFFFFFL) ^
                                           ((e & 0xFFFFFFFFL) >> 25 | e << 7 & 0xFFFFFFFFL)) +
                      (e & 0xFFFFFFFFL & (f & 0xFFFFFFFFL) ^ ~(e & 0xFFFFFFFFL) & (g & 0xFFFFFFFFL)) +
                      (constants[i] & 0xFFFFFFFFL) +
                      (schedule[i] & 0xFFFFFFFFL);

            long T2 = ((((a & 0xFFFFFFFFL) >> 2 | a << 30 & 0xFFFFFFFFL) ^
                        ((a & 0xFFFFFFFFL) >> 13 | a << 19 & 0xFFFFFFFFL) ^
                        ((a & 0xFFFFFFFFL) >> 22 | a << 10 & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                      (a & 0xFFFFFFFFL & (b & 0xFFFFFFFFL) ^ a & 0xFFFFFFFFL & (c & 0xFFFFFFFFL) ^ b & 0xFFFFFFFFL & (c & 0xFFFFFFFFL));
            h = g;
            g = f;
            f = e;
            // e and a may exceed 32 bits; they are masked on their next read.
            e = (d & 0xFFFFFFFFL) + (T1 & 0xFFFFFFFFL);
            d = c;
            c = b;
            b = a;
            a = (T1 & 0xFFFFFFFFL) + (T2 & 0xFFFFFFFFL);
        }

        // Add the hash of this block to the state
        state[0] = (state[0] & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL);
        state[1] = (state[1] & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL);
        state[2] = (state[2] & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL);
        state[3] = (state[3] & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL);
        state[4] = (state[4] & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL);
        state[5] = (state[5] & 0xFFFFFFFFL) + (f & 0xFFFFFFFFL);
        state[6] = (state[6] & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL);
        state[7] = (state[7] & 0xFFFFFFFFL) + (h & 0xFFFFFFFFL);
    }

    void appendBitLength(DecimalNumber bitLength, byte[] innerBuffer, int offset) {
        // The bit count is written as a big-endian 64-bit value, one low byte per shift.
        innerBuffer[offset++] = DecimalNumber.shiftRight(bitLength, 56).byteValue();
        innerBuffer[offset++] = DecimalNumber.shiftRight(bitLength, 48).byteValue();
        innerBuffer[offset++] = DecimalNumber.shiftRight(bitLength, 40).byteValue();
        innerBuffer[offset++] = DecimalNumber.shiftRight(bitLength, 32).byteValue();
        innerBuffer[offset++] = DecimalNumber.shiftRight(bitLength, 24).byteValue();
        innerBuffer[offset++] = DecimalNumber.shiftRight(bitLength, 16).byteValue();
        innerBuffer[offset++] = DecimalNumber.shiftRight(bitLength, 8).byteValue();
        innerBuffer[offset] = bitLength.byteValue();
    }
}

package com.belvovio.redaction.internal.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.redaction.internal.shaded.dotnet.ms.System.InvalidOperationException;

/**
 * Entropy data bit writer
 */
public class JpegBitWriter {
    private final JpegStreamWriter output;
    private int bitBuffer;     //Bit accumulation buffer
    private int bitCount;       //Number of bits in buffer, 0-7

    /**
     * Initialize JpegBitWriter
     * @param destination Compressed jpeg byte stream
     */
    public JpegBitWriter(JpegStreamWriter destination) {
        output = destination;
        bitCount = 0;
        bitBuffer = 0;
    }

    public JpegStreamWriter getOutput() {
        return output;
    }


    /**
     * Appends the low count bits of bits, most significant first. The shift below needs bitCount +
     * count <= 24, so count can be at most 17 when 7 bits are already pending.
     */
    public void writeBits(int bits, int count) {
        if (count == 0) {
            throw new InvalidOperationException("Attempt to write 0 bits");
        }
        int value = bits;
        int localBitCount = bitCount;
        value &= (1 << count) - 1;      //mask off any extra bits in param
        localBitCount += count;
        // Pending bits sit just below bit 24, and the byte emitted next is bits 16-23. Example:
        // with 3 bits pending, writing 5 bits shifts them by 16, which fills bits 16-20 and
        // completes one byte.
        int newBitBuffer = value << (24 - localBitCount);       //assume ints are 32 bits wide
        newBitBuffer |= bitBuffer;
        // New bits OR'd
        // into the variable
        while (localBitCount >= 8) {
            int c = ((newBitBuffer >> 16) & 0xFF);
            emitByte((byte) c);
            // In JPEG entropy data a 0xFF byte must be followed by 0x00 so decoders do not read it
            // as a marker.
            if (c == 0xFF) {                                       //need to stuff a zero byte
                emitByte((byte) 0);
            }
            newBitBuffer <<= 8;
            localBitCount -= 8;
        }
        bitBuffer = newBitBuffer;
        bitCount = localBitCount;
    }

    //Write a byte to the output stream
    public void emitByte(byte data) {
        output.writeByte(data);
    }

    //Flush out any buffered data at the end of an entropy-coded data sequence.
    public void flush() {
        //Fill any partial byte with ones
        writeBits(0x7F, 7);
        //Reset All fields
        bitBuffer = 0;
        // The reset drops the 0-7 padding bits that did not complete a byte.
        bitCount = 0;
    }

}

/*
 * Packs and unpacks one value per bit, most significant bit first, in a byte array with padding
 * after each row.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.lockbits.v2.buffer;

public class BitBuffer extends ByteBuffer
{
    private int bit = 7;

    public BitBuffer(int width, int stride, byte[] data)
    {
        super(width, stride, data);
    }

    @Override
    public void put(byte b)
    {
        // Bits are ORed in, so target bytes need to start at zero.
        data[pos] |= b << bit;

        bit--;

        if (bit == -1)
        {
            bit = 7;
            pos++;
        }
    }

    @Override
    public byte get()
    {
        byte b = (byte)(((data[pos] >> bit) & 1) & 0xff);

        bit--;

        if (bit == -1)
        {
            bit = 7;
            pos++;
        }

        return b;
    }

    @Override
    public void nextRow()
    {
        bit = 7;
        // Width 10 leaves pos on the half-used second byte, hence the extra 1.
        if (width % 8 == 0)
        {
            pos += stride;
        }
        else
        {
            pos += stride + 1;
        }
    }
}

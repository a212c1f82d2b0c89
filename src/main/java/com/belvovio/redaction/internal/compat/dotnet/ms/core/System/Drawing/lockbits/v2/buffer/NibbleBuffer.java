/*
 * Packs and unpacks 4-bit values two per byte, high nibble first, with padding after each row.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.lockbits.v2.buffer;

public class NibbleBuffer extends ByteBuffer
{
    private boolean high = true;

    public NibbleBuffer(int width, int stride, byte[] data)
    {
        super(width, stride, data);
    }

    @Override
    public void put(byte b)
    {
        if (high)
        {
            // The high write replaces the whole byte, clearing the low nibble for the following
            // put.
            data[pos] = (byte)(((b & 0x0f) << 4) & 0xff);
        }
        else
        {
            data[pos] |= b & 0x0f;
            pos++;
        }
        high = !high;
    }

    @Override
    public byte get()
    {
        byte b = data[pos], res;
        if (high)
        {
            res = (byte)(((b >> 4) & 0x0f) & 0xff);
        }
        else
        {
            res = (byte)(b & 0x0f);
            pos++;
        }
        high = !high;
        return res;
    }

    @Override
    public void nextRow()
    {
        // An odd count leaves the cursor on a half-used byte, so it steps one more.
        if (!high)
        {
            pos += (stride + 1);
        }
        else
        {
            pos += stride;
        }
        high = true;
    }
}

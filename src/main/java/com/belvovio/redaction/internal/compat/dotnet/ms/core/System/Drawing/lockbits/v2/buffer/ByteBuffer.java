/*
 * Steps a cursor through a byte array one byte per item, skipping stride bytes after each row.
 */
package com.belvovio.redaction.internal.compat.dotnet.ms.core.System.Drawing.lockbits.v2.buffer;

public class ByteBuffer
{
    protected int width;
    protected int stride;
    protected byte[] data;
    protected int pos;

    public ByteBuffer(int width, int stride, byte[] data)
    {
        this.width = width;
        this.stride = stride;
        this.data = data;
    }

    public void put(byte b)
    {
        data[pos++] = b;
    }

    public byte get()
    {
        return data[pos++];
    }

    public void nextRow()
    {
        // stride here is padding past the row's used bytes.
        pos += stride;
    }
}

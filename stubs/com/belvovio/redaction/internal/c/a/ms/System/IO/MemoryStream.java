// Stand-in for the shaded helper library: System.IO.MemoryStream, a growable byte array.
package com.belvovio.redaction.internal.c.a.ms.System.IO;

import java.util.Arrays;

public class MemoryStream extends Stream
{
    private byte[] buffer;
    private int length;
    private int position;

    /** new MemoryStream(). */
    public MemoryStream()
    {
        this(new byte[0]);
    }

    /** new MemoryStream(bytes): the bytes are the content, position 0. */
    public MemoryStream(byte[] buffer)
    {
        this.buffer = buffer;
        this.length = buffer.length;
    }

    /** MemoryStream.ToArray(): a copy of the content, whatever the position. */
    public byte[] toArray()
    {
        return Arrays.copyOf(buffer, length);
    }

    @Override
    public long getLength()
    {
        return length;
    }

    @Override
    public long getPosition()
    {
        return position;
    }

    @Override
    public void setPosition(long position)
    {
        if (position < 0 || position > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Position must be between 0 and " + Integer.MAX_VALUE + ".");
        this.position = (int) position;
    }

    @Override
    public boolean canSeek()
    {
        return true;
    }

    @Override
    public int read(byte[] target, int offset, int count)
    {
        int n = Math.max(0, Math.min(count, length - position));
        System.arraycopy(buffer, position, target, offset, n);
        position += n;
        return n;
    }

    @Override
    public void write(byte[] source, int offset, int count)
    {
        int end = position + count;
        // Any buffer grows here, even one given to the constructor; .NET's MemoryStream(byte[]) is
        // fixed-size and throws NotSupportedException past its end.
        if (end > buffer.length)
            buffer = Arrays.copyOf(buffer, Math.max(end, buffer.length * 2));
        if (position > length)
            Arrays.fill(buffer, length, position, (byte) 0);
        System.arraycopy(source, offset, buffer, position, count);
        position = end;
        length = Math.max(length, end);
    }

    @Override
    public void flush()
    {
    }

    /**
     * Reads and writes still work after dispose here; .NET throws ObjectDisposedException.
     */
    @Override
    public void dispose()
    {
    }
}

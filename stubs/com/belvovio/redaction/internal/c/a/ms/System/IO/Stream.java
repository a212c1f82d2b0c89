// Stand-in for the shaded helper library: System.IO.Stream, with java.io views of it.
package com.belvovio.redaction.internal.c.a.ms.System.IO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public abstract class Stream
{
    /** A Java input stream as a Stream: its remaining bytes, held in memory so they can be reread. */
    public static Stream fromInputStream(InputStream in)
    {
        try
        {
            return new MemoryStream(in.readAllBytes());
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** Stream.Length. */
    public abstract long getLength();

    /** Stream.Position (get). */
    public abstract long getPosition();

    /** Stream.Position (set). */
    public abstract void setPosition(long position);

    /** Stream.CanSeek. */
    public abstract boolean canSeek();

    /** Stream.Read: the number of bytes read, 0 at the end. */
    public abstract int read(byte[] buffer, int offset, int count);

    /** Stream.Write. */
    public abstract void write(byte[] buffer, int offset, int count);

    /** Stream.Flush. */
    public abstract void flush();

    /** Dispose(). */
    public abstract void dispose();

    /** Stream.Seek(offset, origin): origin 0 from the start, 1 from the position, 2 from the end. */
    public long seek(long offset, int origin)
    {
        // Any origin but 0 or 1 counts from the end here, where .NET's MemoryStream and FileStream
        // throw ArgumentException for an undefined origin.
        long base = origin == 0 ? 0L : (origin == 1 ? getPosition() : getLength());
        setPosition(base + offset);
        return getPosition();
    }

    /**
     * The stream as a java.io.InputStream that reads from the current position and moves it.
     * Closing the view leaves the stream open; the stream's owner disposes it.
     */
    public InputStream toInputStream()
    {
        return new InputStream()
        {
            @Override
            public int read()
            {
                byte[] one = new byte[1];
                return Stream.this.read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
            }

            @Override
            public int read(byte[] b, int off, int len)
            {
                if (len == 0)
                    return 0;
                int count = Stream.this.read(b, off, len);
                return count == 0 ? -1 : count;
            }

            @Override
            public int available()
            {
                return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, getLength() - getPosition()));
            }
        };
    }

    /**
     * The stream as a java.io.OutputStream that writes at the current position. Closing the view
     * leaves the stream open.
     */
    public OutputStream toOutputStream()
    {
        return new OutputStream()
        {
            @Override
            public void write(int b)
            {
                Stream.this.write(new byte[] { (byte) b }, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len)
            {
                Stream.this.write(b, off, len);
            }

            @Override
            public void flush()
            {
                Stream.this.flush();
            }
        };
    }
}

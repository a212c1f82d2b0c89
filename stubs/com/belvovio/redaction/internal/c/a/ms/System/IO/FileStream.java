// Stand-in for the shaded helper library: System.IO.FileStream over java.io.RandomAccessFile.
package com.belvovio.redaction.internal.c.a.ms.System.IO;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class FileStream extends Stream
{
    private final RandomAccessFile file;

    FileStream(RandomAccessFile file)
    {
        this.file = file;
    }

    @Override
    public long getLength()
    {
        try
        {
            return file.length();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getPosition()
    {
        try
        {
            return file.getFilePointer();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setPosition(long position)
    {
        try
        {
            // A negative position comes out as UncheckedIOException here, not .NET's
            // ArgumentOutOfRangeException.
            file.seek(position);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean canSeek()
    {
        return true;
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        try
        {
            return Math.max(0, file.read(buffer, offset, count));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        try
        {
            // On a stream from openRead this fails with UncheckedIOException; .NET throws
            // NotSupportedException.
            file.write(buffer, offset, count);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void dispose()
    {
        try
        {
            file.close();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}

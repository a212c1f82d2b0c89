// Stand-in for the shaded helper library: System.IO.StreamReader over java.io.BufferedReader.
package com.belvovio.redaction.internal.c.a.ms.System.IO;

import com.belvovio.redaction.internal.c.a.ms.System.Text.Encoding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StreamReader
{
    private final Stream stream;
    private Charset charset = StandardCharsets.UTF_8;
    private BufferedReader reader;

    /** new StreamReader(stream): UTF-8 unless a byte order mark says otherwise. */
    public StreamReader(Stream stream)
    {
        this(stream, true);
    }

    /** new StreamReader(stream, detectEncodingFromByteOrderMarks). */
    public StreamReader(Stream stream, boolean detectEncodingFromByteOrderMarks)
    {
        this.stream = stream;
        PushbackInputStream in = new PushbackInputStream(stream.toInputStream(), 4);
        try
        {
            byte[] head = new byte[4];
            int n = in.readNBytes(head, 0, head.length);
            int bom = 0;
            // With detection off, a UTF-8 mark stays in the text as U+FEFF; .NET's StreamReader
            // still skips the preamble of its UTF-8 encoding.
            if (detectEncodingFromByteOrderMarks)
            {
                if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF)
                {
                    bom = 3;
                }
                else if (n >= 4 && head[0] == 0 && head[1] == 0 && (head[2] & 0xFF) == 0xFE && (head[3] & 0xFF) == 0xFF)
                {
                    charset = Charset.forName("UTF-32BE");
                    bom = 4;
                }
                else if (n >= 4 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE && head[2] == 0 && head[3] == 0)
                {
                    charset = Charset.forName("UTF-32LE");
                    bom = 4;
                }
                else if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF)
                {
                    charset = StandardCharsets.UTF_16BE;
                    bom = 2;
                }
                else if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE)
                {
                    charset = StandardCharsets.UTF_16LE;
                    bom = 2;
                }
            }
            if (n > bom)
                in.unread(head, bom, n - bom);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        reader = new BufferedReader(new InputStreamReader(in, charset));
    }

    /** ReadLine(): the next line without its break (\n, \r or \r\n), or null at the end. */
    public String readLine()
    {
        try
        {
            return reader.readLine();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** Read(buffer, index, count): the number of chars read, 0 at the end. */
    public int read(char[] buffer, int index, int count)
    {
        try
        {
            return Math.max(0, reader.read(buffer, index, count));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** ReadToEnd(). */
    public String readToEnd()
    {
        StringBuilder text = new StringBuilder();
        char[] chunk = new char[8192];
        int n;
        while ((n = read(chunk, 0, chunk.length)) > 0)
            text.append(chunk, 0, n);
        return text.toString();
    }

    /** EndOfStream. */
    public boolean isEndOfStream()
    {
        try
        {
            // Room for two chars: after a line ending in \r\n the next read skips the \n first.
            reader.mark(2);
            int next = reader.read();
            reader.reset();
            return next < 0;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** CurrentEncoding: the encoding the reader decodes with. */
    public Encoding getCurrentEncoding()
    {
        return new Encoding(charset);
    }

    /** Dispose(): closes the reader and its stream. */
    public void dispose()
    {
        stream.dispose();
    }
}

// Stand-in for the shaded helper library: System.Text.Encoding over java.nio.charset.Charset.
package com.belvovio.redaction.internal.c.a.ms.System.Text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Encoding
{
    private final Charset charset;

    public Encoding(Charset charset)
    {
        this.charset = charset;
    }

    /** Encoding.UTF8. */
    public static Encoding getUtf8()
    {
        // New object per call; .NET's Encoding.UTF8 is one shared instance.
        return new Encoding(StandardCharsets.UTF_8);
    }

    /** Encoding.GetBytes(s): the encoded text, without a byte order mark. */
    public byte[] getBytes(String s)
    {
        return s.getBytes(charset);
    }

    @Override
    public String toString()
    {
        return charset.name();
    }
}

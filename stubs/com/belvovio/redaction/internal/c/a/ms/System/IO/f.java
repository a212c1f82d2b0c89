// Stand-in for the shaded helper library: System.IO.File over java.nio.file.Files.
package com.belvovio.redaction.internal.c.a.ms.System.IO;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class f
{
    private f()
    {
    }

    /** File.OpenRead(path). */
    public static j oo(String path) throws IOException
    {
        return new j(new RandomAccessFile(path, "r"));
    }

    /** File.WriteAllBytes(path, bytes). */
    public static void k(String path, byte[] bytes) throws IOException
    {
        Files.write(Paths.get(path), bytes);
    }
}

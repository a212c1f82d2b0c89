// Stand-in for the shaded helper library: System.IO.File over java.nio.file.Files.
package com.belvovio.redaction.internal.c.a.ms.System.IO;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class File
{
    private File()
    {
    }

    /** File.OpenRead(path). */
    public static FileStream openRead(String path) throws IOException
    {
        return new FileStream(new RandomAccessFile(path, "r"));
    }

    /** File.WriteAllBytes(path, bytes). */
    public static void writeAllBytes(String path, byte[] bytes) throws IOException
    {
        Files.write(Paths.get(path), bytes);
    }
}

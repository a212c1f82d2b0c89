// Stand-in for the shaded helper library: System.IO.Path over plain string handling.
package com.belvovio.redaction.internal.c.a.ms.System.IO;

import java.io.File;

public final class Path
{
    private Path()
    {
    }

    private static int lastSeparator(String path)
    {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
    }

    /** Path.Combine(a, b): b alone when it is rooted or a is empty. */
    public static String combine(String a, String b)
    {
        if (a.isEmpty() || new File(b).isAbsolute() || b.startsWith("/") || b.startsWith(File.separator))
            return b;
        char last = a.charAt(a.length() - 1);
        return last == '/' || last == File.separatorChar ? a + b : a + File.separator + b;
    }

    /** Path.GetDirectoryName: "" for a bare file name, null for a root or null path. */
    public static String getDirectoryName(String path)
    {
        if (path == null)
            return null;
        int separator = lastSeparator(path);
        // An empty path gives "" here, while .NET gives null.
        if (separator < 0)
            return "";
        if (separator == 0)
            return path.length() == 1 ? null : path.substring(0, 1);
        return path.substring(0, separator);
    }

    /** Path.GetFileNameWithoutExtension. */
    public static String getFileNameWithoutExtension(String path)
    {
        if (path == null)
            return null;
        String name = path.substring(lastSeparator(path) + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** Path.GetExtension: the extension with its dot, or "" when there is none. */
    public static String getExtension(String path)
    {
        if (path == null)
            return null;
        String name = path.substring(lastSeparator(path) + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot);
    }
}

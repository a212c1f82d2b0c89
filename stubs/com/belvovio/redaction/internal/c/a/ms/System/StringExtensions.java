// Stand-in for the shaded helper library: System.String static helpers over java.lang.String.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.util.ArrayList;
import java.util.List;

public final class StringExtensions
{
    private StringExtensions()
    {
    }

    /** String.Empty. */
    public static final String EMPTY = "";

    /** String.IsNullOrEmpty. */
    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    /**
     * String.Format: {index[,alignment]} placeholders, {{ and }} for literal braces. A null
     * argument gives empty text.
     */
    public static String format(String fmt, Object... args)
    {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < fmt.length())
        {
            char ch = fmt.charAt(i);
            if ((ch == '{' || ch == '}') && i + 1 < fmt.length() && fmt.charAt(i + 1) == ch)
            {
                result.append(ch);
                i += 2;
                continue;
            }
            if (ch == '}')
                throw new IllegalArgumentException("Input string was not in a correct format.");
            if (ch != '{')
            {
                result.append(ch);
                i++;
                continue;
            }
            int end = fmt.indexOf('}', i);
            if (end < 0)
                throw new IllegalArgumentException("Input string was not in a correct format.");
            String item = fmt.substring(i + 1, end);
            int colon = item.indexOf(':');
            // The format string after a colon is dropped here, so {0:N2} prints like {0}; .NET
            // applies it to the argument.
            if (colon >= 0)
                item = item.substring(0, colon);
            int comma = item.indexOf(',');
            int alignment = comma < 0 ? 0 : Integer.parseInt(item.substring(comma + 1).trim());
            int index = Integer.parseInt((comma < 0 ? item : item.substring(0, comma)).trim());
            if (index >= args.length)
                throw new IllegalArgumentException(
                        "Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
            String text = toText(args[index]);
            int pad = Math.abs(alignment) - text.length();
            if (alignment > 0)
                appendSpaces(result, pad);
            result.append(text);
            if (alignment < 0)
                appendSpaces(result, pad);
            i = end + 1;
        }
        return result.toString();
    }

    private static void appendSpaces(StringBuilder sb, int count)
    {
        for (int i = 0; i < count; i++)
            sb.append(' ');
    }

    private static String toText(Object arg)
    {
        if (arg == null)
            return "";
        if (arg instanceof Boolean)
            return BooleanExtensions.toString((Boolean) arg);
        if (arg instanceof Double)
            return DoubleExtensions.toString((Double) arg);
        if (arg instanceof Float)
            return Single.toString((Float) arg);
        return arg.toString();
    }

    /** String.Concat. */
    public static String concat(String a, String b)
    {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }

    /** String.Concat. */
    public static String concat(String a, String b, String c)
    {
        return concat(concat(a, b), c);
    }

    /** String.Concat. */
    public static String concat(String[] parts)
    {
        StringBuilder sb = new StringBuilder();
        for (String part : parts)
        {
            if (part != null)
                sb.append(part);
        }
        return sb.toString();
    }

    /** s.Contains(value). */
    public static boolean contains(String s, String value)
    {
        return s.contains(value);
    }

    /** s.StartsWith(prefix). */
    public static boolean startsWith(String s, String prefix)
    {
        // This is an ordinal test; .NET's StartsWith(string) compares with the current culture.
        return s.startsWith(prefix);
    }

    /** String.Equals(a, b), null-safe. */
    public static boolean equals(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** String.Compare(a, b, ignoreCase): negative, zero or positive; null sorts first. */
    public static int compare(String a, String b, boolean ignoreCase)
    {
        if (a == null || b == null)
            return a == b ? 0 : (a == null ? -1 : 1);
        // This compares UTF-16 code units, so "a" sorts after "B"; .NET's String.Compare uses the
        // current culture and puts "a" first.
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }

    /** s.Split(separator): literal split that keeps empty entries. */
    public static String[] split(String s, char separator)
    {
        return split(s, new String[] { String.valueOf(separator) }, 0);
    }

    /** s.Split(separators, options); options 1 (RemoveEmptyEntries) drops empty parts. */
    public static String[] split(String s, String[] separators, int options)
    {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int i = 0;
        while (i < s.length())
        {
            String found = null;
            for (String separator : separators)
            {
                // Empty or null separators are skipped, so when all are, nothing splits; .NET then
                // splits on white space.
                if (!isNullOrEmpty(separator) && s.startsWith(separator, i))
                {
                    found = separator;
                    break;
                }
            }
            if (found == null)
            {
                i++;
                continue;
            }
            parts.add(s.substring(start, i));
            i += found.length();
            start = i;
        }
        parts.add(s.substring(start));
        if ((options & 1) != 0)
            parts.removeIf(String::isEmpty);
        return parts.toArray(new String[0]);
    }

    /** String.Join(separator, values); null values join as empty text. */
    public static String join(String separator, String[] values)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0 && separator != null)
                sb.append(separator);
            if (values[i] != null)
                sb.append(values[i]);
        }
        return sb.toString();
    }

    /** new String(ch, count). */
    public static String repeat(char ch, int count)
    {
        char[] chars = new char[count];
        java.util.Arrays.fill(chars, ch);
        return new String(chars);
    }

    /** s.Substring(start, length). */
    public static String substring(String s, int start, int length)
    {
        return s.substring(start, start + length);
    }

    /** s.Substring(start). */
    public static String substring(String s, int start)
    {
        return s.substring(start);
    }

    /** s.Remove(start, count). */
    public static String remove(String s, int start, int count)
    {
        return s.substring(0, start) + s.substring(start + count);
    }

    /** s.Insert(index, value). */
    public static String insert(String s, int index, String value)
    {
        return s.substring(0, index) + value + s.substring(index);
    }

    /** s.ToLower(). */
    public static String toLower(String s)
    {
        return s.toLowerCase();
    }

    /** s.ToUpper(). */
    public static String toUpper(String s)
    {
        return s.toUpperCase();
    }
}

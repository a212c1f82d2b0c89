// Stand-in for the shaded helper library: the C# string switch, mapping a string to its case index.
package com.belvovio.redaction.internal.c.a.ms.lang;

import java.util.Arrays;
import java.util.List;

public class StringSwitch
{
    private final List<String> labels;

    public StringSwitch(String... labels)
    {
        this.labels = Arrays.asList(labels);
    }

    /** Index of s among the case labels, or -1. */
    public int indexOf(String s)
    {
        return s == null ? -1 : labels.indexOf(s);
    }
}

// Stand-in for the shaded helper library: System.Text.StringBuilder over java.lang.StringBuilder.
package com.belvovio.redaction.internal.c.a.ms.System.Text;

public class TextStringBuilder
{
    private final StringBuilder builder = new StringBuilder();

    /** StringBuilder.Append(s). */
    public TextStringBuilder append(String s)
    {
        builder.append(s);
        return this;
    }

    @Override
    public String toString()
    {
        return builder.toString();
    }
}

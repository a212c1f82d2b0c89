// Stand-in for the shaded helper library: System.Text.RegularExpressions.Group, one group of a match.
package com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions;

public class Group
{
    private final boolean success;
    private final int index;
    private final String value;

    Group(boolean success, int index, String value)
    {
        this.success = success;
        this.index = index;
        this.value = value;
    }

    /** Group.Success. */
    public boolean isSuccess()
    {
        return success;
    }

    /** Capture.Index: 0 when the group did not take part in the match. */
    public int getIndex()
    {
        return index;
    }

    /** Capture.Length. */
    public int getLength()
    {
        return value.length();
    }

    /** Capture.Value: "" when the group did not take part in the match. */
    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value;
    }
}

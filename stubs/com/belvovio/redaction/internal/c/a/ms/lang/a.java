// Stand-in for the shaded helper library: a C# event, the list of subscribed delegates.
package com.belvovio.redaction.internal.c.a.ms.lang;

import java.util.ArrayList;
import java.util.List;

public class a<T>
{
    /** The invocation list, in subscription order. */
    protected List<T> hjZ = new ArrayList<T>();

    /** Subscribes a handler (C# +=). */
    public void add(T handler)
    {
        hjZ.add(handler);
    }
}

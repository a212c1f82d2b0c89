// Stand-in for the shaded helper library: a C# event, the list of subscribed delegates.
package com.belvovio.redaction.internal.c.a.ms.lang;

import java.util.ArrayList;
import java.util.List;

public class Event<T>
{
    /** The invocation list, in subscription order. */
    protected List<T> invocationList = new ArrayList<T>();

    /** Subscribes a handler (C# +=). */
    public void add(T handler)
    {
        // Null is added; C# += ignores null.
        invocationList.add(handler);
    }
}

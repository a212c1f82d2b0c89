// Stand-in for the shaded helper library: System.NotSupportedException (unchecked, not an ArgumentException).
package com.belvovio.redaction.internal.c.a.ms.System;

public class Y extends RuntimeException
{
    public Y(String message)
    {
        super(message);
    }
}

// Stand-in for the shaded helper library: System.NotSupportedException (unchecked, not an ArgumentException).
package com.belvovio.redaction.internal.c.a.ms.System;

public class NotSupportedException extends RuntimeException
{
    public NotSupportedException(String message)
    {
        super(message);
    }
}

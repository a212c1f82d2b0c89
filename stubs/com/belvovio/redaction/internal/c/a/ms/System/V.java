// Stand-in for the shaded helper library: System.InvalidOperationException (unchecked).
package com.belvovio.redaction.internal.c.a.ms.System;

public class V extends RuntimeException
{
    public V(String message)
    {
        super(message);
    }

    public V(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}

// Stand-in for the shaded helper library: System.InvalidOperationException (unchecked).
package com.belvovio.redaction.internal.c.a.ms.System;

public class InvalidOperationException extends RuntimeException
{
    public InvalidOperationException(String message)
    {
        super(message);
    }

    public InvalidOperationException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}

// Stand-in for the shaded helper library: System.ArgumentException (unchecked).
package com.belvovio.redaction.internal.c.a.ms.System;

public class d extends RuntimeException
{
    public d(String message)
    {
        super(message);
    }

    public d(String message, String paramName)
    {
        super(message + " (Parameter '" + paramName + "')");
    }
}

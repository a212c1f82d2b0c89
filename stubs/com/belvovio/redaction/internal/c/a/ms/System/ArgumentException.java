// Stand-in for the shaded helper library: System.ArgumentException (unchecked).
package com.belvovio.redaction.internal.c.a.ms.System;

public class ArgumentException extends RuntimeException
{
    public ArgumentException(String message)
    {
        super(message);
    }

    public ArgumentException(String message, String paramName)
    {
        // Unlike .NET, no separate ParamName is kept.
        super(message + " (Parameter '" + paramName + "')");
    }
}

// Stand-in for the shaded helper library: System.Byte (unsigned) parse helper.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class ByteExtensions
{
    private ByteExtensions()
    {
    }

    /** Byte.Parse: 0 to 255, returned as the Java byte with the same bits. */
    public static byte parse(String s)
    {
        int value = Integer.parseInt(s.trim());
        // Out of range throws ArithmeticException, not .NET's OverflowException.
        if (value < 0 || value > 255)
            throw new ArithmeticException("Value was either too large or too small for an unsigned byte.");
        return (byte) value;
    }
}

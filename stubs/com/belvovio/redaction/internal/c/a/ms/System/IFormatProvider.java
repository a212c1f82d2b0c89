// Stand-in for the shaded helper library: System.IFormatProvider.
package com.belvovio.redaction.internal.c.a.ms.System;

public interface IFormatProvider
{
    /** GetFormat(formatType). */
    Object getFormat(Type formatType);
}

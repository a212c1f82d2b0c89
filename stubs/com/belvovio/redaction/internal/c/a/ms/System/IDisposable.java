// Stand-in for the shaded helper library: System.IDisposable.
package com.belvovio.redaction.internal.c.a.ms.System;

public interface IDisposable
{
    void dispose();
}

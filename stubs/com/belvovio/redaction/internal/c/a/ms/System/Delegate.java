// Stand-in for the shaded helper library: System.Delegate, the base of the ported delegate types.
package com.belvovio.redaction.internal.c.a.ms.System;

public abstract class Delegate
{
    protected Delegate()
    {
    }
}

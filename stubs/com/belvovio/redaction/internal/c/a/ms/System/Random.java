// Stand-in for the shaded helper library: System.Random over java.util.Random.
package com.belvovio.redaction.internal.c.a.ms.System;

public class Random
{
    private final java.util.Random random = new java.util.Random();

    public double nextDouble()
    {
        return random.nextDouble();
    }
}

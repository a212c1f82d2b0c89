// Stand-in for the shaded helper library: System.Random over java.util.Random.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.util.Random;

public class aj
{
    private final Random random = new Random();

    public double nextDouble()
    {
        return random.nextDouble();
    }
}

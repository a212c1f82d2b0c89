/*
 * Pairs a private scalar with a parameter holder typed to the named-curve spec j, mirroring h,
 * which takes a g directly.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.math.BigInteger;
import java.security.spec.KeySpec;

public class k
        implements KeySpec
{
    private final BigInteger cxG;
    private final r<j> cxJ;

    public k(BigInteger s, r<j> params)
    {
        this.cxG = s;
        this.cxJ = params;
    }

    public r<j> aEx()
    {
        return cxJ;
    }

    public BigInteger getS()
    {
        return cxG;
    }
}

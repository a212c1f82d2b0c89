/*
 * Public-key counterpart of k: an EC point stored with a parameter holder typed to the named-curve
 * spec j, mirroring i.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.security.spec.ECPoint;
import java.security.spec.KeySpec;

public class l
        implements KeySpec
{
    private final ECPoint          cxI;
    private final r<j> cxJ;

    public l(ECPoint point, r<j> params)
    {
        this.cxI = point;
        this.cxJ = params;
    }

    public ECPoint getW()
    {
        return cxI;
    }

    public r<j> aEx()
    {
        return cxJ;
    }
}

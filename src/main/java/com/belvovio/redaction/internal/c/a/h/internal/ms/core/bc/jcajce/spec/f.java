/*
 * Read-only holder of domain-parameter values exposed as an AlgorithmParameterSpec; each getter
 * returns its field directly, apart from getSeed.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public class f
    implements AlgorithmParameterSpec
{
    private int vS;              // l
    private int n;               // N
    private int bMP;
    private BigInteger p;
    private BigInteger q;
    private byte[] bIB;
    private int bLq;
    private com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.r bZX;

    public int getL()
    {
        return vS;
    }

    public int aDO()
    {
        return n;
    }

    public int aBQ()
    {
        return bMP;
    }

    public int aAa()
    {
        return bLq;
    }

    public BigInteger getP()
    {
        return p;
    }

    public BigInteger getQ()
    {
        return q;
    }

    /**
     * Returns the stored seed passed through util.a.bW rather than the field itself, the same
     * handling D, a and g give their byte arrays.
     */
    public byte[] getSeed()
    {
        return com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.util.a.bW(bIB);
    }

    public com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.r aCC()
    {
        return bZX;
    }
}

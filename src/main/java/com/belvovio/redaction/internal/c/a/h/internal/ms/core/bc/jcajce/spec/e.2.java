/*
 * Adds an optional extra-parameters object to the standard DSA p, q and g values.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ae;

import java.math.BigInteger;
import java.security.spec.DSAParameterSpec;

public class e
    extends DSAParameterSpec
{
    private final ae cxE;

    public e(BigInteger p, BigInteger q, BigInteger g)
    {
        // The three-argument form stores null as the extra parameters.
        this(p, q, g, null);
    }

    public e(BigInteger p, BigInteger q, BigInteger g, ae extraParams)
    {
        super(p, q, g);

        this.cxE = extraParams;
    }
}

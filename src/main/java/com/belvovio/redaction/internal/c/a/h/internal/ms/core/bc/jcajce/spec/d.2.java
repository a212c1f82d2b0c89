/*
 * Holds a Diffie-Hellman public value together with the whole parameter spec it came from.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

public class d
    extends DHPublicKeySpec
{
    private DHParameterSpec cxD;

    public d(BigInteger y, DHParameterSpec params)
    {
        // params must be non-null, since its p and g are read before anything is stored.
        super(y, params.getP(), params.getG());
        this.cxD = params;
    }

    public DHParameterSpec getParams()
    {
        return cxD;
    }
}

/*
 * Holds a Diffie-Hellman private value together with the whole parameter spec it came from.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;

public class c
    extends DHPrivateKeySpec
{
    private DHParameterSpec cxD;

    public c(BigInteger x, DHParameterSpec params)
    {
        // params must be non-null, since its p and g are read before anything is stored.
        super(x, params.getP(), params.getG());
        this.cxD = params;
    }

    public DHParameterSpec getParams()
    {
        return cxD;
    }
}

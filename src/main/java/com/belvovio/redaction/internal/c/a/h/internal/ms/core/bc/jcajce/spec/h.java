package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.math.BigInteger;
import java.security.spec.KeySpec;

/**
 * The type Ec private key spec with params.
 */
public class h
    implements KeySpec
{
    private final BigInteger cxG;
    private final g cxH;

    /**
     * Instantiates a new Ec private key spec with params.
     *
     * @param s      the d value.
     * @param params the domain params.
     */
    public h(BigInteger s, g params)
    {
        // Neither value is checked, so s and params may be null.
        this.cxG = s;
        this.cxH = params;
    }

    /**
     * Gets params.
     *
     * @return the domain params.
     */
    public g aEw()
    {
        // Equality of these parameters follows g.equals, which compares the named curve only.
        return cxH;
    }

    /**
     * Gets s.
     *
     * @return the d values.
     */
    public BigInteger getS()
    {
        return cxG;
    }
}

package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.security.spec.ECPoint;
import java.security.spec.KeySpec;

/**
 * The type Ec public key spec with params.
 */
public class i
    implements KeySpec
{
    private final ECPoint          cxI;
    private final g cxH;

    /**
     * Instantiates a new Ec public key spec with params.
     *
     * @param point  the EC point.
     * @param params the EC domain params.
     */
    public i(ECPoint point, g params)
    {
        // Both values are kept exactly as passed. Neither is checked, so either may be null.
        this.cxI = point;
        this.cxH = params;
    }

    /**
     * Gets w.
     *
     * @return the EC point.
     */
    public ECPoint getW()
    {
        return cxI;
    }

    /**
     * Gets params.
     *
     * @return the EC domain parameters.
     */
    public g aEw()
    {
        // Equality of these parameters follows g.equals, which compares the named curve only.
        return cxH;
    }
}

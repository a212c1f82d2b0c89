package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ag;

import java.security.spec.ECParameterSpec;

/**
 * The type Ec domain param spec.
 */
public class g
    extends ECParameterSpec
{
    private final byte[] bDM;
    private final ag cxF;

    /**
     * Instantiates a new Ec domain param spec.
     *
     * @param namedCurve the named curve.
     */
    public g(ag namedCurve)
    {
        // Curve values come from n.h and the encoding from axS. The named curve is kept for
        // equality.
        this(namedCurve, n.h(namedCurve), com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.ua.d.axS());
    }

    private g(ag namedCurve, ECParameterSpec spec, byte[] encoding)
    {
        // Only the curve, generator, order and cofactor are copied. The spec object itself is not
        // retained.
        super(spec.getCurve(), spec.getGenerator(), spec.getOrder(), spec.getCofactor());

        this.cxF = namedCurve;
        this.bDM = com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.util.a.bW(encoding);
    }

    /**
     * Gets encoding.
     *
     * @return the encoding.
     */
    public byte[] axR()
    {
        return com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.util.a.bW(bDM);
    }

    /**
     * Equals boolean.
     *
     * @param o the object to compare to.
     * @return true if they match, false otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof g)
        {
            g other = (g)o;

            // Only the named curve is compared, so a plain ECParameterSpec with equal values never
            // matches.
            return cxF.equals(other.cxF);
        }

        return false;
    }

    /**
     * Hash code int.
     *
     * @return the hash code.
     */
    @Override
    public int hashCode()
    {
        // Uses the same field as equals, which keeps hashing consistent with equality.
        return cxF.hashCode();
    }
}

package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ag;
import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ao;

import java.security.spec.ECParameterSpec;

/**
 * The type Named curve spec.
 */
public class j
        extends ECParameterSpec
{
    private ag cxF;

    /**
     * Instantiates a new Named curve spec.
     *
     * @param namedCurve the named curve.
     */
    public j(ag namedCurve)
    {
        this(namedCurve, n.h(namedCurve));
    }

    /**
     * Instantiates a new Named curve spec.
     *
     * @param spec the parameter specification to copy from.
     */
    public j(ECParameterSpec spec)
    {
        // The named curve must come from n.a inside the this() call, because this() has to be the
        // first statement.
        this(n.a(spec), spec);
    }

    /**
     * Gets named curve.
     *
     * @return the named curve.
     */
    public ag azP()
    {
        return cxF;
    }

    private j(ag namedCurve, ECParameterSpec spec)
    {
        // The curve values are copied into ECParameterSpec, and the source spec is not kept.
        super(spec.getCurve(), spec.getGenerator(), spec.getOrder(), spec.getCofactor());

        this.cxF = namedCurve;
    }

    /**
     * Equals boolean.
     *
     * @param o the object to be compared.
     * @return true if the objects match, false otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof j)
        {
            j other = (j)o;

            // Equality and hashCode use only the named curve, never the copied curve values.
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
        return cxF.hashCode();
    }

    /**
     * To string string.
     *
     * @return the string.
     */
    @Override
    public String toString()
    {
        // An ao curve prints the id from aAd(). Any other kind falls back to the inherited
        // toString.
        if (cxF instanceof ao)
        {
            return ((ao)cxF).aAd().getId();
        }

        return super.toString();
    }
}

/*
 * Builds an EC parameter spec by copying curve, generator, order and cofactor from the spec n.h
 * returns, for a given ak or, by default, for p.a.bKq.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ag;
import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ak;

import java.security.spec.ECParameterSpec;

/**
 * The type Default ec param spec.
 */
public final class m
        extends ECParameterSpec
{
    /**
     * Instantiates a new Default ec param spec.
     */
    public m()
    {
        // The value crypto.p.a returns is cast to ag, so any other type fails here with a
        // ClassCastException.
        this(n.h((ag)com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.p.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.p.a.bKq)));
    }

    public m(ak parameters)
    {
        this(n.h(parameters));
    }

    private m(ECParameterSpec spec)
    {
        super(spec.getCurve(), spec.getGenerator(), spec.getOrder(), spec.getCofactor());
    }
}

package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The type Boolean param spec.
 */
public class E
    implements AlgorithmParameterSpec
{
    private boolean cyb;

    /**
     * Gets flag.
     *
     * @return the flag.
     */
    public boolean aGr()
    {
        // Plain field read. This spec holds only this single flag.
        return cyb;
    }
}

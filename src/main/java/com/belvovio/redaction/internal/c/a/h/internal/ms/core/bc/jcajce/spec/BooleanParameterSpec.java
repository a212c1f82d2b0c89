/*
 * A parameter spec that carries a single boolean flag.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The type Boolean param spec.
 */
public class BooleanParameterSpec
    implements AlgorithmParameterSpec
{
    /**
     * The only state in the spec, read through getFlag.
     */
    private boolean flag;

    /**
     * Gets flag.
     *
     * @return the flag.
     */
    public boolean getFlag()
    {
        // Plain field read. This spec holds only this single flag.
        return flag;
    }
}

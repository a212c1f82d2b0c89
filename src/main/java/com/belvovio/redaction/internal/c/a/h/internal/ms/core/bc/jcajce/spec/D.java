package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The type Byte array param spec.
 */
public class D
    implements AlgorithmParameterSpec
{
    private byte[] coC;

    /**
     * Gets data.
     *
     * @return the data.
     */
    public byte[] aGq()
    {
        // The stored bytes pass through bW before they are handed out, as in the other getters
        // here.
        return com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.util.a.bW(coC);
    }
}

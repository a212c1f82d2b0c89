package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import javax.crypto.spec.IvParameterSpec;

/**
 * The type Iv param spec with extra.
 */
public class a
        extends IvParameterSpec
{
    private final byte[] cpf;
    private final int bTN;

    /**
     * Instantiates a new Iv param spec with extra.
     *
     * @param iv the iv.
     * @param size the extra size.
     */
    public a(byte[] iv, int size)
    {
        // The two-argument form passes null as the additional data.
        this(iv, size, null);
    }

    /**
     * Instantiates a new Iv param spec with extra.
     *
     * @param iv             the iv.
     * @param size           the extra size.
     * @param additionalData the additional data.
     */
    public a(byte[] iv, int size, byte[] additionalData)
    {
        // The IV goes to IvParameterSpec, which throws NullPointerException for a null iv.
        super(iv);
        this.bTN = size;
        // additionalData may be null, because the two-argument constructor passes null.
        this.cpf = com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.util.a.bW(additionalData);
    }

    /**
     * Gets the size.
     *
     * @return the size.
     */
    public int aFX()
    {
        return bTN;
    }

    /**
     * Gets additional data.
     *
     * @return the additional data.
     */
    public byte[] aFY()
    {
        return com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.util.a.bW(cpf);
    }

    /**
     * Gets iv bytes.
     *
     * @return the iv bytes.
     */
    public byte[] awK()
    {
        // Same bytes as getIV(), which returns a fresh copy on each call.
        return this.getIV();
    }
}

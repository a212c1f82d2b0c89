package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.ad;

import javax.crypto.spec.PBEParameterSpec;

/**
 * The type Pbe param spec with key size.
 */
public class B
    extends PBEParameterSpec
{
    /**
     * Default identifier used when the three-argument constructor is called.
     */
    private static final com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a cxY = new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.pkcs.n.byK, ad.brP);
    
    private final int keySize;
    private final com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a byc;

    /**
     * Instantiates a new Pbe param spec with key size.
     *
     * @param salt          the salt.
     * @param iterationCount the iteration count.
     * @param keySize        the key size.
     */
    public B(byte[] salt, int iterationCount, int keySize)
    {
        // Leaving out the algorithm means cxY is used.
        this(salt, iterationCount, keySize, cxY);
    }

    /**
     * Instantiates a new Pbe param spec with key size.
     *
     * @param salt          the salt.
     * @param iterationCount the iteration count.
     * @param keySize        the key size.
     * @param algorithm the hash algorithm.
     */
    public B(byte[] salt, int iterationCount, int keySize, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a algorithm)
    {
        // Java requires super first, so PBEParameterSpec takes the salt and count before keySize
        // is checked.
        super(salt, iterationCount);

        // Only divisibility is checked. For example, 128 and 256 pass, 250 throws, and 0 or -8
        // also pass.
        if ((keySize % 8) != 0)
        {
            throw new IllegalArgumentException("keySize must be a multiple of 8");
        }

        this.keySize = keySize;
        this.byc = algorithm;
    }

    /**
     * Gets key size.
     *
     * @return the key size.
     */
    public int getKeySize()
    {
        return keySize;
    }

    /**
     * Gets algorithm hash algorithm.
     *
     * @return the algorithm hash algorithm.
     */
    public com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a axm()
    {
        return byc;
    }
}

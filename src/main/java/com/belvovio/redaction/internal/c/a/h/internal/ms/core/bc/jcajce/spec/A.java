package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.ad;

import javax.crypto.spec.PBEKeySpec;

/**
 * The type Pbe derived key spec with algorithm.
 */
public class A
    extends PBEKeySpec
{
    /**
     * Reference identifier that axl compares against, built once per class load from byK and brP.
     */
    private static final com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a
    cxY = new com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a(com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.pkcs.n.byK, ad.brP);

    private com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a byc;

    /**
     * Instantiates a new Pbe derived key spec with algorithm.
     *
     * @param password  the password.
     * @param salt      the salt.
     * @param iteration the iteration count.
     * @param derivedKeySize the size of the key we want to derive.
     * @param algorithm the hash algorithm.
     */
    public A(char[] password, byte[] salt, int iteration, int derivedKeySize, com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a algorithm)
    {
        super(password, salt, iteration, derivedKeySize);

        // Stored as given without any check, so null is accepted here.
        this.byc = algorithm;
    }

    /**
     * Return if the algorithm is the default one.
     *
     * @return true if an algorithm specified in the spec is the default one, false otherwise.
     */
    public boolean axl()
    {
        // Comparison uses equals, not reference identity, so an equal identifier built elsewhere
        // also counts as the default.
        return cxY.equals(byc);
    }

    /**
     * Gets algorithm identifier.
     *
     * @return the algorithm identifier.
     */
    public com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.asn1.x509.a axm()
    {
        return byc;
    }
}

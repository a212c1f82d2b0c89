package com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.jcajce.spec;

import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ab;
import com.belvovio.redaction.internal.c.a.h.internal.ms.core.bc.crypto.asymmetric.ac;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 * The type Dh domain param spec.
 */
public class b
    extends DHParameterSpec
{
    private final BigInteger        q;
    private final BigInteger        bLo;
    private final ac   cxC;
    private final int Ax;

    /**
     * Instantiates a new Dh domain param spec.
     *
     * @param domainParams the domain params.
     */
    public b(ab domainParams)
    {
        // Maps ab fields in order: p, q, g, seed, getM as exponentBits, l, and validation
        // parameters.
        this(domainParams.getP(), domainParams.getQ(), domainParams.getG(), domainParams.ayX(), domainParams.getM(), domainParams.getL(), domainParams.azX());
    }

    /**
     * Instantiates a new Dh domain param spec.
     *
     * @param p the base prime modulus.
     * @param q the sub-group order.
     * @param g the sub-group generator value.
     */
    public b(BigInteger p, BigInteger q, BigInteger g)
    {
        // No seed, no validation parameters, and l of 0, the same l as DHParameterSpec's
        // two-argument form.
        this(p, q, g, null, 0, null);
    }

    /**
     * Instantiates a new Dh domain param spec.
     *
     * @param p the base prime modulus.
     * @param q the sub-group order.
     * @param g the sub-group generator value.
     * @param l the length of the private value in bits.
     */
    public b(BigInteger p, BigInteger q, BigInteger g, int l)
    {
        this(p, q, g, null, l, null);
    }

    /**
     * Instantiates a new Dh domain param spec.
     *
     * @param p               the base prime modulus.
     * @param q               the sub-group order.
     * @param g               the sub-group generator value.
     * @param seed            the seed used to generate the parameters.
     * @param l               the length of the private value in bits.
     * @param validationParams the validation parameters used to generate the parameters.
     */
    public b(BigInteger p, BigInteger q, BigInteger g, BigInteger seed, int l, ac validationParams)
    {
        // exponentBits is 0 whenever this constructor is used.
        this(p, q, g, seed, 0, l, validationParams);
    }

    /**
     * Instantiates a new Dh domain param spec.
     *
     * @param p               the base prime modulus.
     * @param q               the sub-group order.
     * @param g               the sub-group generator value.
     * @param seed            the seed used to generate the parameters.
     * @param exponentBits  the maximum length of the private value in bits.
     * @param l               the length of the private value in bits.
     * @param validationParams the validation parameters used to generate the parameters.
     */
    public b(BigInteger p, BigInteger q, BigInteger g, BigInteger seed, int exponentBits, int l, ac validationParams)
    {
        // l goes to the superclass and is read back through getL(). q is not part of
        // DHParameterSpec, so it is held here.
        super(p, g, l);

        // No argument is checked. The shorter constructors pass a null seed and null validation
        // parameters, so ayX and azX can return null.
        this.q = q;
        this.bLo = seed;
        // exponentBits is kept apart from l. A value of 0 comes from every shorter constructor.
        this.Ax = exponentBits;
        this.cxC = validationParams;
    }

    /**
     * Gets q.
     *
     * @return the q.
     */
    public BigInteger getQ()
    {
        return q;
    }

    /**
     * Gets seed.
     *
     * @return the seed.
     */
    public BigInteger ayX()
    {
        return bLo;
    }

    /**
     * Gets validation params.
     *
     * @return the validation params.
     */
    public ac azX()
    {
        return cxC;
    }
}

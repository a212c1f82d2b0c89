/*
 * Holds the three numbers of an ElGamal-style group (prime p, subgroup order q and generator a)
 * and compares them by value, so objects with equal numbers are equal and hash alike.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.DomainParameters;

import java.math.BigInteger;

class ElGamalParameters implements DomainParameters {
    private BigInteger prime;
    private BigInteger subgroupOrder;
    private BigInteger generator;

    public ElGamalParameters(BigInteger prime, BigInteger subgroupOrder, BigInteger generator) {
        this.prime = prime;
        this.subgroupOrder = subgroupOrder;
        this.generator = generator;
    }

    public BigInteger getP() {
        return prime;
    }

    public BigInteger getQ() {
        return subgroupOrder;
    }

    public BigInteger getA() {
        return generator;
    }

    /**
     * XOR of the three hashes stays consistent with equals, which compares the same three values.
     * A null field throws NullPointerException here.
     */
    public int hashCode() {
        return (this.prime.hashCode() ^ this.subgroupOrder.hashCode()) ^ this.generator.hashCode();
    }

    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and returns false rather than throwing.
        if (!(obj instanceof ElGamalParameters)) {
            return false;
        } else {
            ElGamalParameters elGamalParams = (ElGamalParameters) obj;
            return elGamalParams.getP().equals(this.prime) && elGamalParams.getQ().equals(this.subgroupOrder) && elGamalParams.getA().equals(this.generator);
        }
    }
}

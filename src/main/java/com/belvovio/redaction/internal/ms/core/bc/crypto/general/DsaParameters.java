/*
 * Holds DSA domain values p and g with a bit length, and gives them value equality, so objects
 * with equal p, g and length are equal and hash alike.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.bundle.internal.ms.core.bc.crypto.internal.DomainParameters;

import java.math.BigInteger;

class DsaParameters implements DomainParameters {
	
    private final BigInteger g;
    private final BigInteger p;
    private final int bitLength;

    public DsaParameters(BigInteger p, BigInteger g, int bitLength) {
        this.g = g;
        this.p = p;
        this.bitLength = bitLength;
    }

	public BigInteger getP() {
		return p;
	}

	public BigInteger getG() {
		return g;
	}
	
	public int getL() {
		return bitLength;
	}

	@Override
	public boolean equals(Object object) {
		// A null argument or another type fails instanceof, so it is unequal.
		if (!(object instanceof DsaParameters)) {
			return false;
		}
		DsaParameters dsaParameters = (DsaParameters) object;
		return dsaParameters.getP().equals(this.p) && dsaParameters.getG().equals(this.g)
				&& dsaParameters.getL() == this.bitLength;
	}

	@Override
	public int hashCode() {
		// XORs the hashes of p and g, then adds the length, so it uses only the fields that equals
		// compares.
		return (getP().hashCode() ^ getG().hashCode()) + this.bitLength;
	}
	
}

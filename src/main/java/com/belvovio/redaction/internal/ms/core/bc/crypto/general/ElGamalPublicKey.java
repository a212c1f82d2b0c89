/*
 * Pairs a public value y with its group parameters. ElGamalSigner requires this type for
 * verification and raises y to u2 modulo p.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import java.math.BigInteger;

class ElGamalPublicKey extends ElGamalKeyParameters {
    private BigInteger publicValue;

    public ElGamalPublicKey(BigInteger publicValue, ElGamalParameters elGamalParameters) {
        super(false, elGamalParameters);
        this.publicValue = publicValue;
    }

    public BigInteger getY() {
        return publicValue;
    }
}

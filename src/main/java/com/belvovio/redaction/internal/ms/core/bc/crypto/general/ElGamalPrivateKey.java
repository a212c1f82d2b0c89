/*
 * Pairs a private exponent x with its group parameters. ElGamalSigner casts its key to this type
 * when set up for signing and reads x in generateSignature.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import java.math.BigInteger;

class ElGamalPrivateKey extends ElGamalKeyParameters {
    private BigInteger privateValue;

    public ElGamalPrivateKey(BigInteger privateValue, ElGamalParameters elGamalParameters) {
        super(true, elGamalParameters);
        this.privateValue = privateValue;
    }

    public BigInteger getX() {
        return privateValue;
    }
}

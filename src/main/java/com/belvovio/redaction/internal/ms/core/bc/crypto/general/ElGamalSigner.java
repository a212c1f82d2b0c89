/*
 * Signs and verifies messages over the group in ElGamalParameters, using r = (a^k mod p) mod q and
 * s = (k·m + x·r) mod q, with m read from the message bytes in reverse order. init must run first:
 * it stores either a private key with a SecureRandom or a public key in shared fields. The other
 * methods cast that key to the type they need, so generateSignature after a verify-mode init
 * throws ClassCastException.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.DomainParameters;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.Signer;
import com.belvovio.redaction.internal.shaded.vendor.lib.internal.ms.core.bc.crypto.internal.params.ParametersWithRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

class ElGamalSigner implements Signer {
    ElGamalKeyParameters key;
    SecureRandom random;

    /**
     * Signing needs a ParametersWithRandom wrapping an ElGamalPrivateKey; anything else throws
     * IllegalArgumentException or ClassCastException. Verification takes the public key directly
     * and leaves random as it was.
     */
    public void init(boolean forSigning, DomainParameters parameters) {
        if (forSigning) {
            if (!(parameters instanceof ParametersWithRandom)) {
                throw new IllegalArgumentException("No random provided where one required.");
            }

            ParametersWithRandom rWithRand = (ParametersWithRandom) parameters;
            this.random = rWithRand.getRandom();
            this.key = (ElGamalPrivateKey) rWithRand.getParameters();
        } else {
            this.key = (ElGamalPublicKey) parameters;
        }

    }

    public BigInteger[] generateSignature(byte[] packet) {
        // the message bytes are read in reverse order
        byte[] encoded = new byte[packet.length];

        for (int i = 0; i != encoded.length; ++i) {
            encoded[i] = packet[encoded.length - 1 - i];
        }

        // Signum 1 keeps m non-negative. For example, packet {0x01, 0x02} reverses to 0x0201, so m
        // = 513; an empty packet gives m = 0.
        BigInteger mValue = new BigInteger(1, encoded);
        ElGamalParameters elParams = this.key.getParameters();

        // Rejection sampling: it draws a number with q's bit length and retries until it is below
        // q, so k lies evenly in 0..q-1.
        BigInteger k;
        do {
            k = new BigInteger(elParams.getQ().bitLength(), this.random);
        } while (k.compareTo(elParams.getQ()) >= 0);

        BigInteger r = elParams.getA().modPow(k, elParams.getP()).mod(elParams.getQ());
        BigInteger s = k.multiply(mValue).add(((ElGamalPrivateKey) this.key).getX().multiply(r)).mod(elParams.getQ());
        BigInteger[] sig = new BigInteger[]{r, s};
        return sig;
    }

    public boolean verifySignature(byte[] packet, BigInteger r, BigInteger s) {
        // the message bytes are read in reverse order
        byte[] encoded = new byte[packet.length];

        for (int i = 0; i != encoded.length; ++i) {
            encoded[i] = packet[encoded.length - 1 - i];
        }

        BigInteger mValue = new BigInteger(1, encoded);
        ElGamalParameters elParams = this.key.getParameters();

        BigInteger zero = BigInteger.valueOf(0L);
        // Both values must lie strictly between 0 and q; 0, q or anything larger returns false
        // before any exponentiation.
        if (zero.compareTo(r) >= 0 || elParams.getQ().compareTo(r) <= 0) {
            return false;
        } else if (zero.compareTo(s) >= 0 || elParams.getQ().compareTo(s) <= 0) {
            return false;
        } else {
            // With q prime, m^(q-2) mod q is the inverse of m modulo q by Fermat's little theorem.
            // u2 is −r·v, written as (q−r)·v so that it stays non-negative.
            BigInteger v = mValue.modPow(elParams.getQ().subtract(new BigInteger("2")), elParams.getQ());
            BigInteger u1 = s.multiply(v).mod(elParams.getQ());
            BigInteger u2 = elParams.getQ().subtract(r).multiply(v).mod(elParams.getQ());
            // If y = a^x mod p and a has order q, then a^u1·y^u2 equals a^((s − x·r)/m) = a^k, so
            // a signature from generateSignature reproduces r.
            BigInteger expected = elParams.getA().modPow(u1, elParams.getP()).multiply(((ElGamalPublicKey) this.key).getY().modPow(u2, elParams.getP())).mod(elParams.getP()).mod(elParams.getQ());
            return expected.equals(r);
        }
    }
}

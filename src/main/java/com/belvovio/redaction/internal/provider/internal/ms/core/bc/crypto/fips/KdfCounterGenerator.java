/*
 * Derives keying material by hashing a 32-bit counter with the shared secret. Each full
 * digest-sized block is written in turn, then a cut-down last block if needed. init must supply
 * KdfParameters before generateBytes is called. The counter restarts at 1 on every call, so the
 * same parameters and length always give the same bytes.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.internal.DataLengthException;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.internal.DerivationFunction;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.internal.DerivationParameters;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.internal.Digest;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.internal.params.KdfParameters;

/**
 * Counter based KDF generator: each output block is the digest of
 * counter || shared secret || IV (the IV only when present), with the
 * counter starting at 1.
 */
class KdfCounterGenerator implements DerivationFunction
{
    private Digest digest;
    private byte[] sharedSecret;
    private byte[] fixedInfo;
    private int digestSize;

    /**
     * Construct a KDF generator on top of the specified digest.
     *
     * @param digest The digest
     */
    public KdfCounterGenerator(Digest digest) {
        this.digest = digest;
        // Caches the block size that generateBytes uses to split the output.
        this.digestSize = digest.getDigestSize();
    }

    /**
     * Initialises this generator with the given parameters.
     *
     * @param param the KDF parameters for key generation.
     */
    public void init(DerivationParameters param) {
        // Any other parameter type is rejected, so sharedSecret is set only from KdfParameters.
        if (param instanceof KdfParameters) {
            KdfParameters kdfParams = (KdfParameters) param;
            this.sharedSecret = kdfParams.getSharedSecret();
            this.fixedInfo = kdfParams.getIV();
        }
        else {
            throw new IllegalArgumentException("KDF parameters required for KDF generator");
        }
    }

    // Writes the counter big-endian into the first four bytes.
    private void encodeCounter(int counter, byte[] counterBytes) {
        counterBytes[0] = (byte) (counter >>> 24);
        counterBytes[1] = (byte) (counter >>> 16);
        counterBytes[2] = (byte) (counter >>> 8);
        counterBytes[3] = (byte) (counter >>> 0);
    }

    public int generateBytes(byte[] out, int outOff, int length)
            throws DataLengthException,
            IllegalArgumentException {
        // This checks that outOff plus length fits in out. For example, with out.length 16, outOff
        // 0 and length 20, the test is -4 < 0, so it throws.
        if (out.length - length < outOff) {
            throw new DataLengthException("output buffer too small");
        }
        else {
            byte[] block = new byte[this.digestSize];
            byte[] counterBytes = new byte[4];
            int counter = 1;
            int written = 0;
            // Clears any leftover digest input so that the first block hashes only its own
            // counter, secret and IV.
            this.digest.reset();
            // The loop writes whole blocks while the counter is at most length / digestSize. With
            // digestSize 32 and length 64, counters 1 and 2 fill all 64 bytes. With length 40,
            // only counter 1 runs and counter is then 2.
            if (length > this.digestSize) {
                do {
                    this.encodeCounter(counter, counterBytes);
                    this.digest.update(counterBytes, 0, counterBytes.length);
                    this.digest.update(this.sharedSecret, 0, this.sharedSecret.length);
                    if (this.fixedInfo != null) {
                        this.digest.update(this.fixedInfo, 0, this.fixedInfo.length);
                    }

                    this.digest.doFinal(block, 0);
                    System.arraycopy(block, 0, out, outOff + written, this.digestSize);
                    written += this.digestSize;
                } while (counter++ < length / this.digestSize);
            }

            // This covers the remainder, or the whole output when length is at most digestSize.
            // With length 40, counter 2 supplies 8 bytes, and with length 20, counter 1 supplies
            // 20. A length of 0 writes nothing.
            if (written < length) {
                this.encodeCounter(counter, counterBytes);
                this.digest.update(counterBytes, 0, counterBytes.length);
                this.digest.update(this.sharedSecret, 0, this.sharedSecret.length);
                if (this.fixedInfo != null) {
                    this.digest.update(this.fixedInfo, 0, this.fixedInfo.length);
                }

                this.digest.doFinal(block, 0);
                // Only length - written bytes of the last digest are copied, and the rest of block
                // is dropped.
                System.arraycopy(block, 0, out, outOff + written, length - written);
            }

            // The full requested length is always reported, since every byte has been filled at
            // this point.
            return length;
        }
    }
}

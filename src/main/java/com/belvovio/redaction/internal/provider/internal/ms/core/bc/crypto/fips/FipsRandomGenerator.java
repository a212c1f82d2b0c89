/*
 * Produces random bytes sized from the key strength in bits. init must run before generateBytes,
 * because that is where the random source and the length are set.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import java.security.SecureRandom;

import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.internal.KeyGenerationParams;

/**
 * Generates random bytes whose length follows the key strength, preparing a
 * FipsSecureRandom source before each use.
 */
class FipsRandomGenerator
{
    protected SecureRandom random;
    protected int byteLength;

    public void init(KeyGenerationParams params) {
        this.random = params.getRandom();
        // Rounds bits up to whole bytes: a strength of 112 gives 14 bytes, and 113 gives 15.
        this.byteLength = (params.getStrength() + 7) / 8;
    }

    public byte[] generateBytes() {
        byte[] bytes = new byte[this.byteLength];
        if (this.random instanceof FipsSecureRandom) {
            FipsSecureRandom fipsRandom = (FipsSecureRandom) this.random;
            // A FipsSecureRandom is prepared before each draw; any other SecureRandom is used as
            // it is.
            fipsRandom.prepare();
            fipsRandom.nextBytes(bytes);
        }
        else {
            this.random.nextBytes(bytes);
        }

        return bytes;
    }
}

/*
 * Produces raw random key bytes: init sets the random source and a byte count rounded up from
 * bits, and generateKey then fills a new array of that size, so init must come first.
 */
package com.belvovio.redaction.internal.ms.core.bc.crypto.general;

import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.fips.FipsRandom;
import com.belvovio.redaction.internal.shaded.vendor.security.internal.ms.core.bc.crypto.internal.KeyGenerationParams;

class RandomKeyGenerator {
    protected java.security.SecureRandom random;

    protected int byteLength;

    public void init(KeyGenerationParams param) {
        random = param.getRandom();

        // Rounds bits up to whole bytes: 128 gives 16, 129 gives 17.
        byteLength = (param.getStrength() + 7) / 8;
    }

    public byte[] generateKey() {
        byte[] key = new byte[byteLength];

        // A FipsRandom gets prepare() before its bytes are drawn; any other SecureRandom is used
        // as is.
        if (random instanceof FipsRandom) {
            FipsRandom rd = (FipsRandom) random;
            rd.prepare();
            rd.nextBytes(key);
        } else {
            random.nextBytes(key);
        }

        return key;
    }
}

/*
 * Wraps another entropy source and checks each block it hands out against the block before it,
 * reporting through FipsErrorReporter when two blocks in a row are equal. The first call draws one
 * extra block so there is something to compare with. All work happens under the instance lock, so
 * the saved block and the reads from the source stay in step across threads.
 */
package com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.fips;

import com.belvovio.redaction.internal.provider.internal.ms.core.bc.crypto.EntropySource;
import com.belvovio.redaction.internal.provider.internal.ms.core.bc.util.ByteArrays;

/**
 * Ensure a duplicated block from the source is not provided.
 */
class EntropySourceGuard
        implements EntropySource
{
    private final EntropySource source;
    private byte[] buf;

    public EntropySourceGuard(EntropySource source) {
        this.source = source;
    }

    public byte[] nextEntropy() {
        synchronized (this) {
            // The first block only seeds the comparison and is never returned.
            if (this.buf == null) {
                this.buf = this.source.nextEntropy();
            }

            byte[] entropy = this.source.nextEntropy();
            if (ByteArrays.areEqual(entropy, this.buf)) {
                FipsErrorReporter.reportError("Duplicate block detected in EntropySource output");
            }
            // Copying into buf instead of keeping a reference means later changes the caller makes
            // to the returned array cannot affect the next comparison.
            System.arraycopy(entropy, 0, this.buf, 0, this.buf.length);
            return entropy;
        }
    }

    public int getEntropySize() {
        return source.getEntropySize();
    }
}

/*
 * Throws OperationInterruptedException when the given cancellation token reports an interruption;
 * a null token means there is nothing to check.
 */
package com.belvovio.redaction.internal.c.a.i.internal.streams;

import com.belvovio.redaction.internal.external.vendor.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.redaction.internal.external.vendor.imaging.multithreading.CancellationToken;

public final class InterruptGuard {
    public static void checkInterrupted(CancellationToken cancellationToken) {
        if (cancellationToken != null) {
            if (cancellationToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
        }
    }
}

/*
 * Read-only flag that running work polls to learn it was canceled.
 */
package com.belvovio.redaction.internal.asynctask;

public interface CancellationToken {
    boolean isCanceled();
}

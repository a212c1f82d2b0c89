/*
 * Callback run by a task, given a token to poll for cancellation.
 */
package com.belvovio.redaction.internal.asynctask;

public interface AsyncAction {
    void run(CancellationToken token);
}

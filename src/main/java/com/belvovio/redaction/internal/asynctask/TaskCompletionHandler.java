/*
 * Callback given the finished task, a canceled flag and the thrown error, if any.
 */
package com.belvovio.redaction.internal.asynctask;

public interface TaskCompletionHandler {
    void onCompleted(AsyncTask task, boolean cancelled, Throwable exception);
}

/*
 * Factory that wraps an AsyncAction in an ActionTask or an AsyncComputation in a ComputationTask,
 * both returned as AsyncTask; the overload is picked by the argument's static type.
 */
package com.belvovio.redaction.internal.asynctask;

import com.belvovio.redaction.internal.core.graphics.imaging.internal.tasks.ActionTask;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.tasks.ComputationTask;

public final class AsyncTasks {

    public static AsyncTask create(AsyncAction action) {
        return new ActionTask(action);
    }

    public static AsyncTask create(AsyncComputation tcs) {
        return new ComputationTask(tcs);
    }
}

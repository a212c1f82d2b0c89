/*
 * Delegate subclass whose compute method returns a result object while polling a cancellation
 * token.
 */
package com.belvovio.redaction.internal.asynctask;

import com.belvovio.redaction.internal.c.a.ms.System.Delegate;

public abstract class AsyncComputation extends Delegate {

    public abstract Object compute(CancellationToken token);
}

package com.belvovio.redaction.internal.c.a.n.system.exceptions.Threading;

import com.belvovio.redaction.internal.c.a.n.internal.aO.m;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Threading.ThreadAbortException
 */
public final class ThreadAbortException extends SystemException {

    /**
     * Initializes a new instance of the {@code ThreadAbortException} class.
     */
    public ThreadAbortException() {
        super("Thread was being aborted");
    }

    /**
     * Gets a data object containing application specific information
     * about a thread abort.
     *
     * @return An object containing application specific information about a thread abort.
     */
    public Object getExceptionState() {
        // The state is not held by this exception; every call asks m.a() again.
        Object result = m.a().c();
        return result;
    }
}

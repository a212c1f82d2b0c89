package com.belvovio.redaction.internal.c.a.n.system.exceptions.Threading;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Threading.ThreadInterruptedException
 */
public class ThreadInterruptedException extends SystemException {

    /**
     * Initializes a new instance of the <see cref="ThreadInterruptedException" /> class.
     */
    public ThreadInterruptedException() {
        // Default text for the no-argument form; the message constructor passes its argument on
        // unchanged.
        super("Thread interrupted");
    }

    /**
     * Initializes a new instance of the <see cref="ThreadInterruptedException" /> class with a specified error message.
     *
     * @param message A string that describes the error.
     */
    public ThreadInterruptedException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the <see cref="ThreadInterruptedException" /> class with a specified
     * error message and a reference to the inner exception that is the cause
     * of this exception.
     *
     * @param message        A string that describes of the error.
     * @param innerException A reference to the inner exception that is the cause of this exception.
     */
    public ThreadInterruptedException(String message,
            com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception innerException) {
        // The cause must be the library's own Exception type, so a plain Java Throwable has to be
        // wrapped before it can be passed here.
        super(message, innerException);
    }
}

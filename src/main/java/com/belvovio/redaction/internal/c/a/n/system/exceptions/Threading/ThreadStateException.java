package com.belvovio.redaction.internal.c.a.n.system.exceptions.Threading;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Threading.ThreadStateException
 */
public class ThreadStateException extends SystemException {

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Threading.ThreadStateException} class.
     */
    public ThreadStateException() {
        // Used only when no message is given; the other constructors never fall back to it, even
        // when their message is null.
        super("Thread State Error");
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Threading.ThreadStateException} class
     * with a specified error message.
     *
     * @param message a string that describes the error.
     */
    public ThreadStateException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@code com.belvovio.redaction.internal.c.a.n.system.exceptions.Threading.ThreadStateException} class
     * with a specified error message and a reference to the inner exception that
     * is the cause of this exception.
     *
     * @param message        a string that describes the error.
     * @param innerException a reference to the inner exception that is the cause of this exception.
     */
    public ThreadStateException(String message,
            com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception innerException) {
        // Accepts only the library's own Exception as the cause, unlike the sibling exceptions
        // here that take any Throwable.
        super(message, innerException);
    }
}

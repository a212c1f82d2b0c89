package com.belvovio.redaction.internal.c.a.n.system.exceptions.Reflection;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.ApplicationException;

/**
 * System.Reflection.TargetParameterCountException
 */
public class TargetParameterCountException extends ApplicationException {
    /**
     * Instantiates a new target parameter count exception.
     */
    public TargetParameterCountException() {
        // Default text when no message is given; the other constructors pass their message through
        // unchanged, and their cause may be any Throwable.
        super("Number of parameters specified does not match the expected number.");
    }

    /**
     * Instantiates a new target parameter count exception.
     *
     * @param message the message
     */
    public TargetParameterCountException(String message) {
        super(message);
    }

    /**
     * Instantiates a new target parameter count exception.
     *
     * @param message    the message.
     * @param innerThrow is thrown.
     */
    public TargetParameterCountException(String message, Throwable innerThrow) {
        super(message, innerThrow);
    }
}

package com.belvovio.redaction.internal.c.a.n.system.exceptions.IO;

/**
 * System.IO.DirectoryNotFoundException
 */
public class DirectoryNotFoundException extends IOException {
    /**
     * Only the no-argument constructor uses this text; the others pass their message through
     * unchanged, even when it is null.
     */
    private static final String MESSAGE = "Attempted to access a path that is not on the disk.";

    /**
     * Instantiates a new directory not found exception.
     */
    public DirectoryNotFoundException() {
        super(MESSAGE);
    }

    /**
     * Instantiates a new directory not found exception.
     *
     * @param message the message
     */
    public DirectoryNotFoundException(String message) {
        super(message);
    }

    /**
     * Instantiates a new directory not found exception.
     *
     * @param message        the message.
     * @param innerException is thrown.
     */
    public DirectoryNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }
}

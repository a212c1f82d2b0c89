package com.belvovio.redaction.internal.c.a.n.system.exceptions.Resources;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Resources.MissingManifestResourceException
 */
public class MissingManifestResourceException extends SystemException {

    /**
     * Instantiates a new missing manifest resource exception.
     */
    public MissingManifestResourceException() {
        super("The assembly does not contain the resources for the required culture.");
    }

    /**
     * Instantiates a new missing manifest resource exception.
     *
     * @param message the message
     */
    public MissingManifestResourceException(String message) {
        super(message);
    }

    /**
     * Instantiates a new missing manifest resource exception.
     *
     * @param message        the message.
     * @param innerException is thrown.
     */
    public MissingManifestResourceException(String message,
            com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception innerException) {
        // The cause must be the library's own Exception type; a plain Java Throwable cannot be
        // passed through this constructor.
        super(message, innerException);
    }

}

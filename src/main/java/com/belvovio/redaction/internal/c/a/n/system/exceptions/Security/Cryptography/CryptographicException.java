package com.belvovio.redaction.internal.c.a.n.system.exceptions.Security.Cryptography;

import com.belvovio.redaction.internal.c.a.n.internal.aq.au;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Security.Cryptography.CryptographicException
 */
public class CryptographicException extends SystemException {

    private static final String MESSAGE = "Error occurred during a cryptographic operation.";

    /**
     * Initializes a new instance of the <see cref="CryptographicException" /> class.
     */
    public CryptographicException() {
        // Only the no-argument constructor uses this default text.
        super(MESSAGE);
    }

    /**
     * Initializes a new instance of the <see cref="CryptographicException" /> class from an error code.
     *
     * @param hr The HRESULT of the error; it is not stored.
     */
    public CryptographicException(int hr) {

    }

    /**
     * Initializes a new instance of the <see cref="CryptographicException" /> class with a specified error message.
     *
     * @param message A string that describes the error.
     */
    public CryptographicException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the <see cref="CryptographicException" /> class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     *
     * @param message        A string that describes the error.
     * @param innerException The exception instance that caused the current exception.
     */
    public CryptographicException(String message, Throwable innerException) {
        super(message, innerException);
    }

    /**
     * Initializes a new instance of the <see cref="CryptographicException" /> class with a specified
     * formatted error message.
     *
     * @param format  The error message format string.
     * @param insert The value inserted into the format string.
     */
    public CryptographicException(String format, String insert) {
        // The format should refer only to {0}, since insert is the sole element of the argument
        // array.
        super(au.a(format, new Object[]{insert}));
    }
}

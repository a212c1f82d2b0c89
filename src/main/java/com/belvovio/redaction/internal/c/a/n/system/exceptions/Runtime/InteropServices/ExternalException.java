package com.belvovio.redaction.internal.c.a.n.system.exceptions.Runtime.InteropServices;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Runtime.InteropServices.ExternalException
 */
public class ExternalException extends SystemException {
    private static final String MESSAGE = "External component has thrown an exception.";

    /**
     * Initializes a new instance of the <see cref="ExternalException" /> class.
     */
    public ExternalException() {
        super(MESSAGE);
        // Every constructor without an explicit code stores this same default, 0x80004005, which
        // as a Java int is -2147467259.
        super.setErrorCode(0x80004005);
    }

    /**
     * Initializes a new instance of the <see cref="ExternalException" /> class with a specified error message.
     *
     * @param message A string that describes the error.
     */
    public ExternalException(String message) {
        super(message);
        super.setErrorCode(0x80004005);
    }

    /**
     * Initializes a new instance of the <see cref="ExternalException" /> class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     *
     * @param message        A string that describes the error.
     * @param innerException The exception instance that caused the current exception.
     */
    public ExternalException(String message, Throwable innerException) {
        super(message, innerException);
        super.setErrorCode(0x80004005);
    }

    /**
     * Initializes a new instance of the <see cref="ExternalException" /> class with a specified error message
     * and the HRESULT of the error.
     *
     * @param message      The message that describes the error.
     * @param errorCode The HRESULT of the error.
     */
    public ExternalException(String message, int errorCode) {
        super(message);
        // The caller's code is stored as given, with no range check.
        super.setErrorCode(errorCode);
    }

    /**
     * Gets the HRESULT of the error.
     *
     * @return The HRESULT of the error.
     */
    public int getErrorCode() {
        // Reads the value back through getHResult, so it comes from the superclass rather than
        // from a field of this class.
        return super.getHResult();
    }
}

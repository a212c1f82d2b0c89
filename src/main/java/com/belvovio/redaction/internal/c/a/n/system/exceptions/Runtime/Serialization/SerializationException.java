package com.belvovio.redaction.internal.c.a.n.system.exceptions.Runtime.Serialization;

import com.belvovio.redaction.internal.c.a.n.internal.aF.C;
import com.belvovio.redaction.internal.c.a.n.internal.aF.I;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Runtime.Serialization.SerializationException
 */
public class SerializationException extends SystemException {

    /**
     * Creates a new instance of the <see cref="SerializationException"/> class.
     */
    public SerializationException() {
        super("An error occurred during (de)serialization");
    }

    /**
     * Creates a new instance of the <see cref="SerializationException"/> class with a specified error message.
     *
     * @param message
     *     The message that describes the error.
     */
    public SerializationException(String message) {
        super(message);
    }

    /**
     * Creates a new instance of the <see cref="SerializationException"/> class
     * with a specified error message and a reference to the inner exception that is the cause of this exception.
     *
     * @param message
     *     The error message that explains the reason for the exception.
     * @param innerException
     *     The exception that is the cause of the current exception.
     */
    public SerializationException(String message,
            com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception innerException) {
        // Like the other constructors here that take a cause, this one accepts only the library's
        // own Exception type, not any Throwable.
        super(message, innerException);
    }

    /**
     * Construction from serialized data is not supported; always throws.
     *
     * @param info
     *     The <see cref="C"/> object that holds the serialized object data.
     * @param context
     *     The <see cref="I"/> structure that contains contextual information
     *     about the source or destination.
     */
    protected SerializationException(C info, I context) {
        // Throws before the object exists, so a subclass that chains to this constructor can never
        // be instantiated; build from a message instead.
        throw new NotImplementedException();
    }
}

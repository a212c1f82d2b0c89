package com.belvovio.redaction.internal.c.a.n.system.exceptions.ComponentModel;

import com.belvovio.redaction.internal.c.a.n.internal.aq.au;
import com.belvovio.redaction.internal.c.a.n.internal.aq.az;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.ArgumentException;

/**
 * System.ComponentModel.InvalidEnumArgumentException
 */
public class InvalidEnumArgumentException extends ArgumentException {

    /**
     * Placeholders {0}, {1} and {2} line up with the argument name, the rejected int and the enum
     * type, in the same order the four-argument constructor packs them into its array.
     */
    private static final String MESSAGE = "The value of argument '{0}' ({1}) is invalid for Enum type '{2}'.";

    /**
     * Instantiates a new invalid enum argument exception.
     */
    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    /**
     * Instantiates a new invalid enum argument exception.
     *
     * @param message the message
     */
    public InvalidEnumArgumentException(String message) {
        super(message);
    }

    /**
     * Instantiates a new invalid enum argument exception.
     *
     * @param message    the message.
     * @param innerThrow is thrown.
     */
    public InvalidEnumArgumentException(String message, Throwable innerThrow) {
        super(message, innerThrow);
    }

    /**
     * Instantiates a new invalid enum argument exception.
     *
     * @param argumentName invalid argument name.
     * @param invalidValue invalid argument value.
     * @param enumClass    enum type description.
     */
    public InvalidEnumArgumentException(String argumentName, int invalidValue, az enumClass) {
        // The argument name goes in twice: once into the message array and once on its own as the
        // second argument to ArgumentException.
        super(au.a(MESSAGE, new Object[]{argumentName, Integer.valueOf(invalidValue), enumClass}),
                argumentName);
    }
}

/*
 * Error raised when values cannot be stored as an array's element type, carrying either a default
 * message or one the caller gives.
 */
package com.belvovio.redaction.internal.array.internal.ms.System;

public class ArrayTypeMismatchException extends DotNetException {
    public ArrayTypeMismatchException() {
        super("Attempted to access an element as a type incompatible with the array.");
    }

    public ArrayTypeMismatchException(String message) {
        super(message);
    }
}

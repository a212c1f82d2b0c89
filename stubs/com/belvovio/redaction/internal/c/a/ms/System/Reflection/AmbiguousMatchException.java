// Stands in for the shaded System.Reflection.AmbiguousMatchException: more than one member matches a lookup.
package com.belvovio.redaction.internal.c.a.ms.System.Reflection;

public class AmbiguousMatchException extends RuntimeException {

    public AmbiguousMatchException() {
        super("Ambiguous match found.");
    }

    public AmbiguousMatchException(String message) {
        super(message);
    }
}

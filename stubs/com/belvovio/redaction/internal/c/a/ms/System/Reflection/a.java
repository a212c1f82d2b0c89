// Stands in for the shaded System.Reflection.AmbiguousMatchException: more than one member matches a lookup.
package com.belvovio.redaction.internal.c.a.ms.System.Reflection;

public class a extends RuntimeException {

    public a() {
        super("Ambiguous match found.");
    }

    public a(String message) {
        super(message);
    }
}

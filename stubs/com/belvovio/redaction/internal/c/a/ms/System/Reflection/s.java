// Stands in for the shaded System.Reflection.TargetInvocationException: a reflectively invoked method threw.
package com.belvovio.redaction.internal.c.a.ms.System.Reflection;

public class s extends RuntimeException {

    public s(Throwable cause) {
        super("Exception has been thrown by the target of an invocation.", cause);
    }
}

// Stands in for the shaded System.Reflection.TargetInvocationException: a reflectively invoked method threw.
package com.belvovio.redaction.internal.c.a.ms.System.Reflection;

public class TargetInvocationException extends RuntimeException {

    public TargetInvocationException(Throwable cause) {
        super("Exception has been thrown by the target of an invocation.", cause);
    }
}

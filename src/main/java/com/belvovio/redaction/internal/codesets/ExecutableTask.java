/*
 * Delegate type whose implementations supply one no-argument action through execute.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.ms.System.Delegate;

abstract class ExecutableTask extends Delegate {
    public abstract void execute();
}

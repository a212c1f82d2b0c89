/*
 * Abstract base class whose protected constructor and finalize override add nothing beyond
 * Object's behaviour.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.lifecycle;

public abstract class DisposableBase {
    protected DisposableBase() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}

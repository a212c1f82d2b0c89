/*
 * Holds two gL boolean flags: the first starts false by Java default, and the constructor sets the
 * second to true through ro.
 */
package com.belvovio.redaction.internal.c.a.s;

public class lu implements gL {
    private boolean tUu;
    private boolean unm;

    @Override
    public final boolean ihE() {
        return tUu;
    }

    @Override
    public final void qM(boolean value) {
        tUu = value;
    }

    @Override
    public final boolean ihF() {
        return unm;
    }

    public final void ro(boolean value) {
        unm = value;
    }

    lu() {
        // the second flag is set by default
        ro(true);
    }
}

/*
 * Passes the fixed name "only-child" to the N constructor and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class y extends N {
    public y() {
        super("only-child");
    }
}

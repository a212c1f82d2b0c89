/*
 * Passes the fixed name "only-of-type" to the N constructor and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class z extends N {
    public z() {
        super("only-of-type");
    }
}

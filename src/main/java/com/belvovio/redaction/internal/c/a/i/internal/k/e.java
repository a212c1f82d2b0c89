/*
 * Passes the fixed name "empty" to the N constructor and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class e extends N {
    public e() {
        super("empty");
    }
}

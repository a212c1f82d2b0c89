/*
 * Passes the fixed name "link" to the N constructor and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class t extends N {
    public t() {
        super("link");
    }
}

/*
 * Passes the fixed name "first-child" to the N constructor and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class g extends N {
    public g() {
        super("first-child");
    }
}

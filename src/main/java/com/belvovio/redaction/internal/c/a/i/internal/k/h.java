/*
 * Passes the fixed name "first-of-type" to the N constructor and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class h extends N {
    public h() {
        super("first-of-type");
    }
}

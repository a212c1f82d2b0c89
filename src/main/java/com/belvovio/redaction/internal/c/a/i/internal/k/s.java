/*
 * Passes the fixed name "last-of-type" to the N constructor and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class s extends N {
    public s() {
        super("last-of-type");
    }
}

/*
 * Passes the fixed name "invalid" up through the abstract class i and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class p extends i {
    public p() {
        super("invalid");
    }
}

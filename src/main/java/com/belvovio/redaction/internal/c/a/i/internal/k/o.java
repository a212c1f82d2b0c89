/*
 * Passes the fixed name "indeterminate" up through the abstract class i and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class o extends i {
    public o() {
        super("indeterminate");
    }
}

/*
 * Passes the fixed name "in-range" up through the abstract class i and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class n extends i {
    public n() {
        super("in-range");
    }
}

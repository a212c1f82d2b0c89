/*
 * Passes the fixed name "enabled" up through the abstract class i and adds nothing else.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class f extends i {
    public f() {
        super("enabled");
    }
}

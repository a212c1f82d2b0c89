/*
 * Forwards the nth data to O together with the prefix "nth-last-of-type(" and both flags set to
 * false.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class w extends O {
    public w(com.belvovio.redaction.internal.c.a.i.internal.y.a nthData) {
        super(nthData, "nth-last-of-type(", false, false);
    }
}

/*
 * Forwards the nth data to O together with the prefix "nth-of-type(" and the flags true, false.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class x extends O {
    public x(com.belvovio.redaction.internal.c.a.i.internal.y.a nthData) {
        super(nthData, "nth-of-type(", true, false);
    }
}

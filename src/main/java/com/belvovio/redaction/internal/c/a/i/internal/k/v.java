/*
 * Forwards the nth data to O together with the prefix "nth-last-child(" and the flags false, true.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class v extends O {
    public v(com.belvovio.redaction.internal.c.a.i.internal.y.a nthData) {
        super(nthData, "nth-last-child(", false, true);
    }
}

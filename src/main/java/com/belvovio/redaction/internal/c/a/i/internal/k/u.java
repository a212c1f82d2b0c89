/*
 * Forwards the nth data to O together with the prefix "nth-child(" and both flags set to true.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class u extends O {
    public u(com.belvovio.redaction.internal.c.a.i.internal.y.a nthData) {
        super(nthData, "nth-child(", true, true);
    }
}

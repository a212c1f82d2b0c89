/*
 * Passes null to the parent constructor and overrides wf to return the shared constant A.ua.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

class d extends a {
    public d() {
        super(null);
    }

    @Override
    public String wf() {
        return com.belvovio.redaction.internal.c.a.i.internal.nF.A.ua;
    }
}

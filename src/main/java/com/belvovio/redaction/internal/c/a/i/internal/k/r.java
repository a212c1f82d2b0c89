package com.belvovio.redaction.internal.c.a.i.internal.k;

class r extends N {
    public r() {
        super("last-child");
    }
}

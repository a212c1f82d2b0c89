/*
 * Abstract class that forwards a name supplied by its subclass, unchanged, to the N constructor.
 */
package com.belvovio.redaction.internal.c.a.i.internal.k;

abstract class i extends N {
    protected i(String name) {
        super(name);
    }
}
